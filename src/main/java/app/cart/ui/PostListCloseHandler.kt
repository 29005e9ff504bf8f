/*
 * Whatever Boolean arrives, asks the view's listener to clearList; a null listener makes it a
 * no-op.
 */
package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class PostListCloseHandler(private val view: AMSPostListComposeView) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        view.listener?.clearList()
    }
}
