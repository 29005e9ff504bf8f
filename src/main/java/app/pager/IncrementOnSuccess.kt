package app.pager

import app.cart.ui.PostComposeState
import q1.a_2
import s0.h1_2

class IncrementOnSuccess(
    private val counter: h1_2<Int>,
    private val launcher: a_2,
    private val state: PostComposeState,
    private val owner: PostListAdapter
) : (Boolean) -> Unit {
    override fun invoke(premium: Boolean) {
        // Runs only on false and applies no selectedPosition cap, unlike IncrementAction.
        if (!premium) {
            counter.value = counter.value + 1
            launcher.a(0)
            PostListAdapter.onAction(owner, state, counter.value)
            state.spacing = counter.value
        }
    }
}
