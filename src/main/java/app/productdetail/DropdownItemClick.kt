package app.productdetail

import androidx.compose.runtime.MutableState

/** A dropdown item's tap: the item becomes the field's choice and its text, and the menu closes. */
class DropdownItemClick(
  private val selected: MutableState<String>,
  private val item: String,
  private val expanded: MutableState<Boolean>,
  private val query: MutableState<String>,
) : () -> Unit {
  override fun invoke() {
    selected.value = item
    query.value = item
    expanded.value = false
  }
}
