package app.pager

import app.cart.ui.PostComposeState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.runtime.MutableState

class AddToCartAction(
    private val state: MutableState<Int>,
    private val haptic: HapticFeedback,
    private val item: PostComposeState,
    private val owner: ProductCardAdapter
) : () -> Unit {
    override fun invoke() {
        // Throws if description (the product id) is null. Without actions the completion runs
        // with false, which increments the counter.
        val productId = item.description!!
        val onComplete = IncrementOnSuccess2(state, haptic, item, owner)
        val actions = owner.actions
        if (actions != null) {
            actions.checkIap(productId, BooleanCallbackAdapter(onComplete))
        } else {
            onComplete(false)
        }
    }
}
