/*
 * Raises a cart item's quantity by one when given false: it bumps the Compose counter, fires a
 * long-press haptic, reports the new count through the adapter's listener, then writes
 * item.quantity; true changes nothing.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class QuantityChangeHandler(
    private val counter: MutableState<Int>,
    private val listState: HapticFeedback,
    private val item: CartItem,
    private val adapter: RelatedProductsAdapter
) : Function1<Boolean, Unit> {
    override fun invoke(loading: Boolean) {
        if (!loading) {
            counter.value++
            listState.performHapticFeedback(HapticFeedbackType.LongPress)
            val newQuantity = counter.value
            // Starting from a counter of 2, the listener gets 3 while item.quantity still holds
            // its old value, because the write comes after this call.
            adapter.listener?.onQuantityChanged(item, newQuantity)
            item.quantity = counter.value
        }
    }
}
