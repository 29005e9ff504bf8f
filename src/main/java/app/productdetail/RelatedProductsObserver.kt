package app.productdetail

import androidx.lifecycle.Observer
import app.dpa.android.network.models.cart.CartProductItem

/** A change of the cart redraws the related products, whose cards show their cart quantity. */
class RelatedProductsObserver(private val fragment: ProductDetailFragment) : Observer<ArrayList<CartProductItem>> {
  override fun onChanged(value: ArrayList<CartProductItem>) {
    fragment.cartViewModel.refreshRelatedProducts.value = true
  }
}
