/*
 * Same forward as SideMenuItemSelectedClosed: item, current value and false go to any listener.
 */
package sidemenu

import com.appmysite.baselibrary.sidemenu.AMSNewSliderMenu
import model.CartItem

class SideMenuItemSelectedClosedAlt(private val menu: AMSNewSliderMenu) : (CartItem) -> Unit {
    override fun invoke(item: CartItem) {
        menu.sideMenuListener?.onItemSelected(item, menu.amsComposeSideMenuValue, false)
    }
}
