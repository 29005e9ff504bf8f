/*
 * A completion callback that adds one to a counter when it receives false. It then gives
 * long-press haptic feedback, reports the count to the owner and stores it in the item's spacing.
 */
package app.pager

import app.cart.ui.PostComposeState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.runtime.MutableState

class IncrementOnSuccess(
    private val counter: MutableState<Int>,
    private val haptic: HapticFeedback,
    private val state: PostComposeState,
    private val owner: ProductCardAdapter
) : (Boolean) -> Unit {
    override fun invoke(inApp: Boolean) {
        // A value of true leaves the counter, the haptics and the item untouched.
        if (!inApp) {
            counter.value = counter.value + 1
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            // Example: with a counter of 2, onAction gets 3 and spacing becomes 3.
            ProductCardAdapter.onAction(owner, state, counter.value)
            state.spacing = counter.value
        }
    }
}
