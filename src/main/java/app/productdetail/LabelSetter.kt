/*
 * Copies every value passed to it into the held state, overwriting the previous text.
 */
package app.productdetail

import androidx.compose.runtime.MutableState

class LabelSetter(
  private val state: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(value: String) {
    val text = value
    state.value = text
  }
}
