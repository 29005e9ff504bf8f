/*
 * Flips the checkout fragment's default selection flag, then copies the new value into the radio
 * button's Compose state so both agree.
 */
package app.productdetail

import androidx.compose.runtime.MutableState

class ToggleDefaultSelectionAction(
    val checkout: CheckoutFragment,
    val radioState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {

        checkout.radioDefaultSelection = !checkout.radioDefaultSelection
        radioState.value = checkout.radioDefaultSelection
    }
}
