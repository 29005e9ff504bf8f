package listener

import android.content.Context
import app.cart.ui.PostComposeState
import app.dpa.android.network.models.asyncDashboard.Value

/**
 * The screen the wishlist's paging source reports to: the shop's stock format with the context the
 * stored cart and settings are read with, whether the list is empty, each page's products as the
 * server sent them and as cards, and a lost session.
 */
interface CartActionListener {
  fun getContextInfo(): Pair<String, Context>

  fun showEmptyState(show: Boolean)

  fun onProductsLoaded(products: List<Value>)

  fun onItemsLoaded(items: List<PostComposeState>)

  fun onSessionExpired()
}
