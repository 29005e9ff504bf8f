/*
 * When the product list is idle, sets the loading state to true and asks the listener to refresh;
 * while loading, a call does nothing.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState
import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductRefreshAction(
    private val view: AMSProductListComposeView,
    private val loadingState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!view.isLoading) {
            loadingState.value = true
            view.listener?.refresh()
        }
    }
}
