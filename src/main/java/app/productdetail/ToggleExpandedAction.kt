package app.productdetail

import androidx.compose.runtime.MutableState

class ToggleExpandedAction(
  private val fragment: EditAddressFragment,
  private val expanded: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // Flips both flags on every call, so two calls restore both.
    fragment.isNewAddress = fragment.isNewAddress.not()
    expanded.value = expanded.value.not()
  }
}
