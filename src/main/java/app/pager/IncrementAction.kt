/*
 * Increases a shared counter, capped by item.selectedPosition, then reports the new value to the
 * owner and copies it into item.spacing.
 */
package app.pager

import app.cart.ui.PostComposeState
import androidx.compose.runtime.MutableState

class IncrementAction(
    private val state: MutableState<Int>,
    private val item: PostComposeState,
    private val owner: ProductCardAdapter
) : () -> Unit {
    override fun invoke() {
        // -1 means there is no upper limit
        if (item.selectedPosition != -1) {
            // Example: with a limit of 3 and a value of 3, nothing changes and onAction is not
            // called.
            if (state.value < item.selectedPosition) {
                state.value = state.value + 1
                ProductCardAdapter.onAction(owner, item, state.value)
                item.spacing = state.value
            }
        } else {
            // Counter changes first, so onAction receives the new value.
            state.value = state.value + 1
            ProductCardAdapter.onAction(owner, item, state.value)
            item.spacing = state.value
        }
    }
}
