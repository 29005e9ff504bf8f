package ui

import android.content.Context
import app.dpa.android.network.models.asyncDashboard.Value

/**
 * The screen a product list's paging source reports to: whether the list is empty, each page's
 * products as the server sent them, a lost connection; and the shop's stock format with the context
 * the stored cart, wishlist and settings are read with.
 */
interface CartActionListener {
  fun getContextPair(): Pair<String, Context>

  fun showEmptyState(show: Boolean)

  fun onProductsLoaded(products: List<Value>)

  fun onNetworkError()
}
