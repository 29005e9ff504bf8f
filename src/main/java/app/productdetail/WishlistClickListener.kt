package app.productdetail

import android.view.View
import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** The floating wishlist button (kind 0): the same as the title bar's wishlist item. */
class WishlistClickListener(private val fragment: ProductDetailFragment, private val kind: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    if (kind == 0) fragment.onTitleBarClick(AMSTitleBar.TitleBarAction.WISH)
  }
}
