package sidemenu

import model.CartItem

/**
 * A side menu row's tap target (CartItemClickListener's side menu kind): an entry with sub-items
 * goes to onItemClicked, which shows or hides them; a leaf or read-only entry goes on to listener.
 */
class CartItemPresenter(@JvmField val onItemClicked: (CartItem) -> Unit) {
  @JvmField
  var listener: CartItemActionListener? = null
}
