/*
 * Replaces the held query state with each new value it receives.
 */
package app.productdetail

import androidx.compose.runtime.MutableState

class CountryQuerySetter(
  private val state: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(value: String) {
    state.value = value
  }
}
