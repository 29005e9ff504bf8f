package sidemenu

import model.CartItem

/** Hears a tap on a side menu entry. */
fun interface CartItemActionListener {
  fun onItemClick(item: CartItem)
}
