/*
 * Shows related products in a RecyclerView. The list passed in is the data, read by position, so
 * changes to it show only after the caller notifies the adapter. Each row inflates
 * item_related_product and binds the image, name and prices, and a tap hands the row's item to
 * onItemClick.
 */
package productlist

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.CartActionListener
import app.dpa.android.R
import coil.load

/** Related products as cards: image, name, price (struck old price on sale); a tap opens one. */
class ProductListAdapter(
    private val context: Context,
    listener: CartActionListener,
    private val items: ArrayList<RelatedProductItem>,
    private val onItemClick: (RelatedProductItem) -> Unit,
) : RecyclerView.Adapter<ProductListAdapter.Holder>() {

  /**
   * The views are looked up once per holder, and a missing id throws when the holder is created.
   */
  class Holder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.iv_related_image)!!
    val name: TextView = view.findViewById(R.id.tv_related_name)!!
    val price: TextView = view.findViewById(R.id.tv_related_price)!!
    val oldPrice: TextView = view.findViewById(R.id.tv_related_old_price)!!
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      Holder(LayoutInflater.from(context).inflate(R.layout.item_related_product, parent, false))

  override fun getItemCount() = items.size

  override fun onBindViewHolder(holder: Holder, position: Int) {
    val item = items[position]
    holder.image.load(item.imageUrl)
    holder.name.text = item.name
    holder.price.text = item.formattedPrice
    holder.oldPrice.text = item.formattedOldPrice
    // OR-ing keeps the view's other paint flags, so setting strike-through again on every bind
    // does no harm.
    holder.oldPrice.paintFlags = holder.oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    // Visibility is set both ways because recycled holders keep the previous item's state.
    holder.oldPrice.visibility = if (item.onSale) View.VISIBLE else View.GONE
    // A new listener on each bind captures this row's item, so a recycled view never opens the
    // item it showed before.
    holder.itemView.setOnClickListener { onItemClick(item) }
  }
}
