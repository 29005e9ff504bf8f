/*
 * Replaces the held state's text with each value passed to it.
 */
package app.productdetail

import androidx.compose.runtime.MutableState

class StateQuerySetter(
  private val state: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(value: String) {
    state.value = value
  }
}
