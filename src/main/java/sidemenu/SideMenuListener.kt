package sidemenu

import model.CartItem

/** Told which side menu entry was picked, and whether it is from the primary menu or the secondary one. */
interface SideMenuListener {
  fun onItemSelected(item: CartItem, menu: SideMenuState, fromPrimaryMenu: Boolean)
}
