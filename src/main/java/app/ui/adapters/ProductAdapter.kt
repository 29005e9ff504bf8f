package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.databinding.ItemHomePostBinding
import app.dpa.android.network.models.asyncDashboard.Value
import coil.load
import helpers.HtmlHelper

/**
 * Home's recent blog posts, one row each: the picture at full width, kept at 0.568 of it once loaded
 * (AspectRatioImageListener), the title (ProductTitleSetter) and the excerpt (ProductSubtitleSetter);
 * a tap hands the post to onBlogSelected (BlogClickListener's recent-blog kind).
 */
class ProductAdapter(
    private val posts: List<Value>,
    private val onBlogSelected: (Value) -> Unit
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    class ProductViewHolder(val binding: ItemHomePostBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val STABILITY = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder =
        ProductViewHolder(ItemHomePostBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = posts.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val post = posts[position]
        holder.binding.image.load(post.image?.src ?: "") { listener(AspectRatioImageListener(holder)) }
        HtmlHelper.parseHtml(post.name ?: "", ProductTitleSetter(holder))
        HtmlHelper.parseHtml(post.excerpt?.rendered ?: "") { ProductSubtitleSetter(holder)(it.trim()) }
        holder.itemView.setOnClickListener(BlogClickListener(onBlogSelected, post, 1))
    }
}
