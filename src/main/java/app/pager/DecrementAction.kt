package app.pager

import app.cart.ui.PostComposeState
import s0.h1_2

class DecrementAction(
    private val state: h1_2<Int>,
    private val item: PostComposeState,
    private val owner: PostListAdapter
) : () -> Unit {
    override fun invoke() {
        // Never goes below 0; onAction and spacing still get the value at zero.
        if (state.value > 0) {
            state.value = state.value - 1
        }
        PostListAdapter.onAction(owner, item, state.value)
        item.spacing = state.value
    }
}
