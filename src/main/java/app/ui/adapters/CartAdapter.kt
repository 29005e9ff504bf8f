package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import app.dpa.android.network.models.cart.CartProductItem

/**
 * The cart's lines: name, price (with the server's note when the line changed), quantity with
 * minus and plus, and remove. Every action goes to cartListener with the row's position.
 */
class CartAdapter(
  private val items: List<CartProductItem>,
  private val notes: Map<Int, String>,
  @JvmField val cartListener: CartListener,
) : RecyclerView.Adapter<CartAdapter.ViewHolder>() {

  /** remove is true to take the line out; otherwise quantity is the line's new quantity. */
  interface CartListener {
    fun onCartItemAction(item: CartProductItem, remove: Boolean, position: Int, quantity: Int)
  }

  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.tv_name)!!
    val price: TextView = view.findViewById(R.id.tv_price)!!
    val quantity: TextView = view.findViewById(R.id.tv_quantity)!!
    val minus: View = view.findViewById(R.id.btn_minus)!!
    val plus: View = view.findViewById(R.id.btn_plus)!!
    val remove: View = view.findViewById(R.id.iv_remove)!!
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cart_item, parent, false))

  override fun getItemCount() = items.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = items[position]
    val quantity = item.quantity.toIntOrNull() ?: 1
    holder.name.text = item.name
    holder.price.text = listOfNotNull(item.price, notes[item.id]).joinToString("  ")
    holder.quantity.text = item.quantity
    holder.minus.setOnClickListener { if (quantity > 1) cartListener.onCartItemAction(item, false, position, quantity - 1) }
    holder.plus.setOnClickListener { cartListener.onCartItemAction(item, false, position, quantity + 1) }
    holder.remove.setOnClickListener(CartClickListener(this, item, position))
  }
}
