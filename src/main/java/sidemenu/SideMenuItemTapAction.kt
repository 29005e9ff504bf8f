package sidemenu

import androidx.compose.ui.hapticfeedback.HapticFeedback
import model.CartItem

class SideMenuItemTapAction(
    private val haptic: HapticFeedback,
    private val item: CartItem,
    private val adapter: SideMenuAdapter
) : Function0<Unit> {
    override fun invoke() {
        // Items with sub-items open their parent handler, plain items the regular one
        if (!item.subItems.isNullOrEmpty()) {
            adapter.onParentItemClicked.invoke(item)
        } else {
            adapter.onRecyclerItemClicked.invoke(item)
        }
    }
}
