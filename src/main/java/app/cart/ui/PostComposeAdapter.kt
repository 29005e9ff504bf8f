package app.cart.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import coil.load

/**
 * A paged product list (cards as the product paging sources fill PostComposeState: postId the
 * name, slug the image, searchQuery the price). A tap opens the product through [listener].
 */
class PostComposeAdapter(
    private val context: Context,
    private val listener: CartActionListener,
    private val onItemAction: (PostComposeState, Boolean, Int) -> Unit,
) : PagingDataAdapter<PostComposeState, PostComposeAdapter.Holder>(Diff) {

  class Holder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.iv_related_image)!!
    val name: TextView = view.findViewById(R.id.tv_related_name)!!
    val price: TextView = view.findViewById(R.id.tv_related_price)!!
  }

  private object Diff : DiffUtil.ItemCallback<PostComposeState>() {
    override fun areItemsTheSame(old: PostComposeState, new: PostComposeState) = old.description == new.description

    override fun areContentsTheSame(old: PostComposeState, new: PostComposeState) =
        old.postId == new.postId && old.searchQuery == new.searchQuery && old.spacing == new.spacing
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      Holder(LayoutInflater.from(context).inflate(R.layout.item_related_product, parent, false))

  override fun onBindViewHolder(holder: Holder, position: Int) {
    val item = getItem(position) ?: return
    holder.image.load(item.slug)
    holder.name.text = item.postId
    holder.price.text = item.searchQuery
    holder.itemView.setOnClickListener { listener.openItemDetails(item) }
  }
}
