package app.callbacks

import android.content.Context
import app.cart.ui.PostComposeState
import app.dpa.android.network.models.asyncDashboard.Value

/** The screen a related-products list reports to, and where it reads the stock format. */
interface ProductListener {
  fun getStockFormat(): Pair<String, Context>

  fun showRelatedProducts2(products: List<Value>)

  fun onProductsChanged(list: MutableList<PostComposeState>?)

  fun hideProgress()

  /** A page came back empty or failed (true), or brought products (false). */
  fun setRefreshing(emptyOrFailed: Boolean)

  /** The related products could not be reached. */
  fun onSessionExpired()

  // The paged related products' names (RelatedProductPagingSource) for the calls above.

  fun getSessionInfo() = getStockFormat()

  fun setRelatedProducts(products: List<Value>) = showRelatedProducts2(products)

  fun showItems(items: List<PostComposeState>) = onProductsChanged(items.toMutableList())
}
