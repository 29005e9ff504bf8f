package app.productdetail

import android.widget.Toast

/** A failed wishlist add, told to the user. */
class WishlistAddErrorCallback(private val fragment: ProductDetailFragment) : (String) -> Unit {
  override fun invoke(message: String) {
    fragment.context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
  }
}
