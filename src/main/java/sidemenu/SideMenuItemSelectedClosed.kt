/*
 * Passes the chosen item and the menu's current value to any listener, with false.
 */
package sidemenu

import com.appmysite.baselibrary.sidemenu.AMSNewSliderMenu
import model.CartItem

class SideMenuItemSelectedClosed(private val menu: AMSNewSliderMenu) : (CartItem) -> Unit {
    override fun invoke(item: CartItem) {
        menu.sideMenuListener?.onItemSelected(item, menu.amsComposeSideMenuValue, false)
    }
}
