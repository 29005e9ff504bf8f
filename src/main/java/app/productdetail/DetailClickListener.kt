package app.productdetail

import app.base.viewModel
import android.os.Bundle
import android.view.View
import app.dpa.android.BaseApplication

/**
 * The detail screen's small jobs, picked by kind: 0 the powered-by line opens the shop's site,
 * 1 the reviews arrow opens the product's reviews list, 2 (run once, after the screen settles)
 * asks the store again for the product's in-app offer if billing became ready late.
 */
class DetailClickListener(private val fragment: ProductDetailFragment, private val kind: Int) : View.OnClickListener, Runnable {
  override fun onClick(view: View?) {
    when (kind) {
      0 -> openPage(fragment.defaultData.store_url)
      1 -> fragment.viewModel.product?.let { fragment.addFragment(ReviewsFragment.of(it, write = false)) }
      else -> run()
    }
  }

  override fun run() {
    if (fragment.view == null || fragment.viewModel.product == null) return
    val iapStatus = fragment.defaultData.theme?.subscription_add_ons?.iap?.data?.android?.status
    val billingManager = (fragment.requireApplication() as BaseApplication).getBillingManager()
    if (iapStatus == 1 && billingManager.isReady()) {
      fragment.queryInAppProducts(fragment.viewModel.requireProduct().id.toString(), billingManager)
    }
  }

  private fun openPage(url: String?) {
    if (url.isNullOrEmpty()) return
    fragment.addFragment(WebPageFragment().apply { arguments = Bundle().apply { putString("url", url) } })
  }
}
