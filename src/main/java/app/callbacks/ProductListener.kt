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
}
