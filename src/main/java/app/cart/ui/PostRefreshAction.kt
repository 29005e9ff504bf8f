/*
 * Marks the post list as refreshing and asks the listener to refresh only when no load is running.
 * The flag is set either way.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState
import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class PostRefreshAction(
    private val view: AMSPostListComposeView,
    private val refreshing: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        refreshing.value = true
        if (!view.isLoading) {
            view.listener?.refresh()
        }
    }
}
