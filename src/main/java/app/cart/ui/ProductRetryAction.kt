/*
 * Calls the listener's dismiss only when the product list is not loading; otherwise it does
 * nothing.
 */
package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductRetryAction(private val view: AMSProductListComposeView) : () -> Unit {
    override fun invoke() {
        if (!view.isLoading) {
            view.listener?.dismiss()
        }
    }
}
