package clicklisteners

import android.view.View
import app.productdetail.ProductDetailFragment
import app.productdetail.RewardsFragment

/** The detail screen's cart card (kind 3): opens the cart. */
class CardClickListener(private val fragment: ProductDetailFragment, private val kind: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    if (kind == 3) fragment.navigateTo(RewardsFragment())
  }
}
