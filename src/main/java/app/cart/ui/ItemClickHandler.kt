/*
 * Forwards a clicked item to the view listener's updateState, doing nothing when listener is null.
 */
package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class ItemClickHandler(private val view: AMSPostListComposeView) : Function1<CartItem, Unit> {
    override fun invoke(item: CartItem) {
        view.listener?.updateState(item)
    }
}
