package app.pager

import app.cart.ui.PostComposeState
import q1.a_2
import s0.h1_2

/**
 * Same steps as IncrementOnSuccess; ConnectAction uses this one as its completion.
 */
class IncrementOnSuccess2(
    private val counter: h1_2<Int>,
    private val launcher: a_2,
    private val state: PostComposeState,
    private val owner: PostListAdapter
) : (Boolean) -> Unit {
    override fun invoke(premium: Boolean) {
        if (!premium) {
            counter.value = counter.value + 1
            launcher.a(0)
            PostListAdapter.onAction(owner, state, counter.value)
            state.spacing = counter.value
        }
    }
}
