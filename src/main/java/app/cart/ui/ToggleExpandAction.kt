/*
 * Toggles a cart item's expanded flag and the Compose expanded state together when given false;
 * each flips on its own, so they agree only if they started equal.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState

// ─── State Handlers ───────────────────────────────────────────────────────────

class ToggleExpandAction(
    private val expandedState: MutableState<Boolean>,
    private val item: CartItem
) : Function1<Boolean, Unit> {
    override fun invoke(loading: Boolean) {
        if (!loading) {
            item.expanded = !item.expanded
            expandedState.value = !expandedState.value
        }
    }
}
