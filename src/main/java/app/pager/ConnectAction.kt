package app.pager

import app.cart.ui.PostComposeState
import q1.a_2
import s0.h1_2

class ConnectAction(
    private val state: h1_2<Int>,
    private val launcher: a_2,
    private val item: PostComposeState,
    private val owner: PostListAdapter
) : () -> Unit {
    override fun invoke() {
        // Throws if link is null. Without actions the completion runs with false, which increments
        // the counter.
        val productId = item.link!!
        val onComplete = IncrementOnSuccess2(state, launcher, item, owner)
        val actions = owner.actions
        if (actions != null) {
            actions.checkIap(productId, BooleanCallbackAdapter(onComplete))
        } else {
            onComplete(false)
        }
    }
}
