/*
 * Flips the post list between grid and list unless it is loading or grid is disabled. It keeps the
 * view flag and the Compose state in step before relaying out.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState
import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class PostGridToggleAction(
    private val view: AMSPostListComposeView,
    private val gridState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!view.isLoading && !view.isGridDisabled) {
            view.setGrid(!view.isGridView)
            gridState.value = !gridState.value
            view.updateLayoutManager()
        }
    }
}
