package app.productdetail

import androidx.compose.runtime.MutableState

class ToggleExpandedAction(
  private val fragment: EditAddressFragment,
  private val expanded: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // Opens the closed dropdown and closes the open one; where the address is saved stays as it is.
    expanded.value = expanded.value.not()
  }
}
