/*
 * Forwards a chosen post to the view's listener through updateState; nothing happens when no
 * listener is set.
 */
package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class PostSelectionHandler(
    private val view: AMSPostListComposeView
) : (PostComposeState) -> Unit {
    override fun invoke(post: PostComposeState) {
        val listener = view.listener
        listener?.updateState(post)
    }
}
