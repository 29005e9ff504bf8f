package app.productdetail

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import utils.CartUtils

/** Pull to refresh: loads the product again, or shows the offline state without a connection. */
class DetailRefreshListener(private val fragment: ProductDetailFragment) : SwipeRefreshLayout.OnRefreshListener {
  override fun onRefresh() {
    fragment.binding.swipeRefresh.isRefreshing = false
    if (CartUtils.isNetworkAvailable(fragment.requireContext())) fragment.showProductContent() else fragment.showOfflineState()
  }
}
