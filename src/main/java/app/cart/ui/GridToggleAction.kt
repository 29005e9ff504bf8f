/*
 * Toggles the product list between grid and list when it is not loading. It flips the Compose
 * state and the view flag, passes the new grid value to setLoading, and relays out.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState
import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class GridToggleAction(
    private val view: AMSProductListComposeView,
    private val gridState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!view.isLoading) {
            gridState.value = !gridState.value
            view.setGrid(!view.isGridView)
            view.listener?.setLoading(gridState.value)
            view.updateLayoutManager()
        }
    }
}
