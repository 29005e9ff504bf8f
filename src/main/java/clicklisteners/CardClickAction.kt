package clicklisteners

import android.view.View
import app.productdetail.ProductDetailFragment
import app.productdetail.RewardsFragment

/** The detail screen's cart text button (kind 2): opens the cart. */
class CardClickAction(private val fragment: ProductDetailFragment, private val kind: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    if (kind == 2) fragment.navigateTo(RewardsFragment())
  }
}
