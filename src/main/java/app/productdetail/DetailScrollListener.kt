package app.productdetail

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Scrolling: while the product's images are on screen the floating back, cart and wishlist
 * buttons show; once they scroll away the title bar takes their place.
 */
class DetailScrollListener(private val fragment: ProductDetailFragment) : ViewTreeObserver.OnScrollChangedListener {
  override fun onScrollChanged() {
    if (fragment.view == null) return
    val binding = fragment.binding
    val imagesShown = binding.vpImages.getLocalVisibleRect(Rect())
    binding.titleBar.setBarVisibility(if (imagesShown) View.GONE else View.VISIBLE)
    binding.clBack.visibility = if (imagesShown) View.VISIBLE else View.GONE
    binding.clCart.visibility = if (imagesShown) View.VISIBLE else View.GONE
  }
}
