package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import app.dpa.android.network.models.asyncDashboard.Value
import extensions.loadImage
import helpers.HtmlHelper

/**
 * Home's recent blog posts, one row each (picture, title, excerpt); a tap hands the post to
 * onBlogSelected (BlogClickListener's recent-blog kind).
 */
class RecentBlogsAdapter(
    private val posts: List<Value>,
    private val onBlogSelected: (Value) -> Unit
) : RecyclerView.Adapter<RecentBlogsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_post)!!
        val title: TextView = view.findViewById(R.id.tv_post_title)!!
        val excerpt: TextView = view.findViewById(R.id.tv_post_excerpt)!!

        companion object {
            const val STABILITY = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_post, parent, false))

    override fun getItemCount(): Int = posts.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val post = posts[position]
        holder.image.loadImage(post.image?.src ?: "")
        HtmlHelper.parseHtml(post.name ?: "") { holder.title.text = it }
        HtmlHelper.parseHtml(post.excerpt?.rendered ?: "") { holder.excerpt.text = it.trim() }
        holder.itemView.setOnClickListener(BlogClickListener(onBlogSelected, post, 1))
    }
}
