/*
 * Sets the refreshing flag, then calls the listener's dismiss only when the view is not loading.
 * The flag is set even while loading.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState
import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class PostRetryAction(
    private val view: AMSPostListComposeView,
    private val refreshing: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        refreshing.value = true
        if (!view.isLoading) {
            view.listener?.dismiss()
        }
    }
}
