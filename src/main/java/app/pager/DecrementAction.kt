/*
 * Decreases a shared counter, never below zero, then reports it to the owner.
 */
package app.pager

import app.cart.ui.PostComposeState
import androidx.compose.runtime.MutableState

class DecrementAction(
    private val state: MutableState<Int>,
    private val item: PostComposeState,
    private val owner: ProductCardAdapter
) : () -> Unit {
    override fun invoke() {
        if (state.value > 0) {
            state.value = state.value - 1
        }
        // Runs even when the value was already 0, so a tap at zero still reports 0.
        ProductCardAdapter.onAction(owner, item, state.value)
        item.spacing = state.value
    }
}
