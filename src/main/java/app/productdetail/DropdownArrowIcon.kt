/*
 * Supplies the arrow that EditAddressFragment's Dropdown shows as the field's trailing icon; it
 * reads the fragment's textColor on each composition, so the tint follows the theme.
 */
package app.productdetail

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable

/**
 * Draws a single icon tinted with the fragment's text color.
 */
class DropdownArrowIcon(
  private val fragment: EditAddressFragment,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    val imageVector = Icons.Filled.ArrowDropDown
    val text = ""
    Icon(imageVector = imageVector, contentDescription = text, tint = fragment.textColor)
  }
}
