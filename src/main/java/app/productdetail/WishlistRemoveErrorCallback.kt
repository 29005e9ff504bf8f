package app.productdetail

import android.widget.Toast

/** A failed wishlist remove, told to the user. */
class WishlistRemoveErrorCallback(private val fragment: ProductDetailFragment) : (String) -> Unit {
  override fun invoke(message: String) {
    fragment.context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
  }
}
