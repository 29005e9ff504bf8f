package app.ui.adapters

import android.view.View
import app.dpa.android.network.models.asyncDashboard.Value
import app.productdetail.ProductDetailFragment
import helpers.NumberHelper

/**
 * Click handler whose kind picks the role: 3 raises the quantity on the product detail screen by
 * one (up to the stock, when the shop counts it) and syncs the cart.
 */
class ProductActionListener(private val kind: Int, private val owner: Any, private val item: Any) : View.OnClickListener {
  override fun onClick(view: View?) {
    if (kind != 3) return
    val fragment = owner as ProductDetailFragment
    val details = item as Value
    NumberHelper.hideKeyboard(fragment)
    val field = fragment.binding.etQuantity
    val stock = details.stock_quantity
    val quantity = (field.text.toString().toIntOrNull() ?: 0) + 1
    if (stock != null && quantity > stock) return
    field.setText(quantity.toString())
    field.setSelection(field.text.length)
    fragment.cartQuantity = quantity
    fragment.updateCartQuantity(details, quantity)
  }
}
