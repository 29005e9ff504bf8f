/*
 * Same forward as SideMenuItemSelectedOpen: item, current value and true go to any listener.
 */
package sidemenu

import com.appmysite.baselibrary.sidemenu.AMSNewSliderMenu
import model.CartItem

class SideMenuItemSelectedOpenAlt(private val menu: AMSNewSliderMenu) : (CartItem) -> Unit {
    override fun invoke(item: CartItem) {
        menu.sideMenuListener?.onItemSelected(item, menu.amsComposeSideMenuValue, true)
    }
}
