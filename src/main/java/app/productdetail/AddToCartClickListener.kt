package app.productdetail

import android.os.Bundle
import android.view.View
import app.dpa.android.network.models.asyncDashboard.Value

/**
 * The add-to-cart button: an external product opens its shop page ("buy"); any other adds one to
 * the cart. Taps on a product that can't be added do nothing.
 */
class AddToCartClickListener(
    private val addToCart: Boolean,
    private val fragment: ProductDetailFragment,
    private val value: Value,
) : View.OnClickListener {
  override fun onClick(view: View?) {
    if (!addToCart) return
    if (value.type == "external") {
      fragment.addFragment(WebPageFragment().apply { arguments = Bundle().apply { putString("url", value.external_url) } })
      return
    }
    fragment.cartQuantity = 1
    fragment.binding.etQuantity.setText("1")
    fragment.addToCart(value)
  }
}
