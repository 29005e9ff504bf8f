/*
 * Stores each string it receives into the held state, overwriting it.
 */
package app.productdetail

import androidx.compose.runtime.MutableState

class CitySetter(
  private val state: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(string: String) {
    state.value = string
  }
}
