package app.cart.ui

/** A screen that shows its content, or its offline state, as the connection allows. */
interface ContentHost {
  fun showProductContent()

  fun showOfflineState()

  fun onConnectivityChanged(connected: Boolean)

  fun onHidden()
}
