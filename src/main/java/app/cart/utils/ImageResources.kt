package app.cart.utils

import app.dpa.android.R

/** The pictures a list shows in place of its items. */
object ImageResources {
  /** Nothing to show. */
  fun emptyImage(): Int = R.drawable.img_empty

  /** No connection. */
  fun noNetworkImage(): Int = R.drawable.img_no_network
}
