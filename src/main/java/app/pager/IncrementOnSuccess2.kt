/*
 * Completion invoked with the purchase check's result or directly with false; on false it bumps
 * the counter, vibrates, and reports the new count.
 */
package app.pager

import app.cart.ui.PostComposeState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.runtime.MutableState

/**
 * Same steps as IncrementOnSuccess; AddToCartAction uses this one as its completion.
 */
class IncrementOnSuccess2(
    private val counter: MutableState<Int>,
    private val haptic: HapticFeedback,
    private val state: PostComposeState,
    private val owner: ProductCardAdapter
) : (Boolean) -> Unit {
    override fun invoke(inApp: Boolean) {
        // False also arrives when the owner has no actions, so each tap then adds one.
        if (!inApp) {
            counter.value = counter.value + 1
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            // Reports the already-incremented value, so the owner and spacing stay in step with
            // the counter.
            ProductCardAdapter.onAction(owner, state, counter.value)
            state.spacing = counter.value
        }
    }
}
