/*
 * Asks the view's listener to loadCategory for itemId, handing it the caller's callback wrapped in
 * BooleanCallbackAdapter2; with a null listener the callback is never called.
 */
package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class ItemSelectionHandler(private val view: AMSPostListComposeView) :
    Function3<Boolean, String, (Boolean) -> Unit, Unit> {
    override fun invoke(
        checked: Boolean,
        itemId: String,
        callBack: (Boolean) -> Unit
    ) {
        view.listener?.loadCategory(itemId, BooleanCallbackAdapter2(callBack))
    }
}
