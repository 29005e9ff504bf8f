/*
 * Writes each received string into the held state, replacing its value.
 */
package app.productdetail

import androidx.compose.runtime.MutableState

class AddressLine2Setter(
  private val state: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(string: String) {
    state.value = string
  }
}
