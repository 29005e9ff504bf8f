/*
 * Renders one dropdown menu item per string in items, each on the fragment's menu background
 * color. Each item is labelled by DropdownItemLabel and wired to a DropdownItemClick that shares
 * the selected, expanded and query states.
 */
package app.productdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class DropdownItemsContent(
  private val items: ArrayList<String>,
  private val selected: MutableState<String>,
  private val expanded: MutableState<Boolean>,
  private val query: MutableState<String>,
  private val fragment: EditAddressFragment,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(scope: ColumnScope) {
    items.forEach { item ->
      val modifier = Modifier.background(fragment.menuBackgroundColor)
      // Remembered per item and keyed on all four inputs, so recompositions reuse the same click
      // handler until one of them changes.
      val onClick = remember(selected, item, expanded, query) {
        DropdownItemClick(selected, item, expanded, query)
      }
      val content = DropdownItemLabel(item, fragment)
      DropdownMenuItem(
        onClick = onClick,
        modifier = modifier,
        content = content,
      )
    }
  }
}
