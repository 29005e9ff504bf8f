package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import app.dpa.android.network.models.cart.CouponModelElement

/**
 * The cart's coupons, each marked applied or not: tapping one not applied selects it
 * (ItemClickListener kind 0), an applied one's remove button deselects it (CartItemClickListener
 * kind 0); onCouponToggled hears the coupon and true for selected, false for deselected.
 */
class CouponListAdapter(
  private val coupons: List<CouponModelElement>,
  private val applied: List<CouponModelElement>,
  @JvmField val onCouponToggled: (CouponModelElement, Boolean) -> Unit,
) : RecyclerView.Adapter<CouponListAdapter.ViewHolder>() {

  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val code: TextView = view.findViewById(R.id.tv_coupon_code)!!
    val state: TextView = view.findViewById(R.id.tv_coupon_state)!!
    val remove: View = view.findViewById(R.id.btn_coupon_remove)!!
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coupon, parent, false))

  override fun getItemCount() = coupons.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = coupons[position]
    val selected = applied.any { it.code == item.code }
    holder.code.text = item.code
    holder.state.visibility = if (selected) View.VISIBLE else View.GONE
    holder.remove.visibility = if (selected) View.VISIBLE else View.GONE
    holder.itemView.setOnClickListener(if (selected) null else ItemClickListener(0, this, item))
    holder.remove.setOnClickListener(CartItemClickListener(0, this, item))
  }
}
