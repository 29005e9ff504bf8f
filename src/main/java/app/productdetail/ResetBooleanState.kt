/*
 * Sets the held boolean state to false whenever it is invoked.
 */
package app.productdetail

import androidx.compose.runtime.MutableState

class ResetBooleanState(
  private val expanded: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    expanded.value = false
  }
}
