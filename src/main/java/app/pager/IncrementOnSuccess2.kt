package app.pager

import app.cart.ui.PostComposeState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.runtime.MutableState

/**
 * Same steps as IncrementOnSuccess; ConnectAction uses this one as its completion.
 */
class IncrementOnSuccess2(
    private val counter: MutableState<Int>,
    private val launcher: HapticFeedback,
    private val state: PostComposeState,
    private val owner: ProductCardAdapter
) : (Boolean) -> Unit {
    override fun invoke(premium: Boolean) {
        if (!premium) {
            counter.value = counter.value + 1
            launcher.performHapticFeedback(HapticFeedbackType.LongPress)
            ProductCardAdapter.onAction(owner, state, counter.value)
            state.spacing = counter.value
        }
    }
}
