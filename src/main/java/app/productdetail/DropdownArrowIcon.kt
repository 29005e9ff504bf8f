package app.productdetail

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable

/**
 * Draws a single icon tinted with the fragment's text color.
 */
class DropdownArrowIcon(
  private val fragment: EditAddressFragment,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    val imageVector = n0.b_2.a()
    val text = ""
    Icon(imageVector = imageVector, contentDescription = text, tint = fragment.textColor)
  }
}
