package app.productdetail

import app.base.viewModel
import android.view.View
import com.android.billingclient.api.SkuDetails

/** The purchase button: a signed-in user starts the purchase; anyone else is asked to log in. */
class InAppPurchaseClickListener(
    private val isLoggedIn: Boolean,
    private val fragment: ProductDetailFragment,
    private val details: SkuDetails,
) : View.OnClickListener {
  override fun onClick(view: View?) {
    if (!isLoggedIn) {
      fragment.addFragment(LoginFragment())
      return
    }
    fragment.startPurchase(details, fragment.viewModel.requireProduct().id.toString())
  }
}
