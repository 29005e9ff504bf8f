package app.productdetail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.utils.AppFonts

/** A dropdown item's text in the form's text colour. */
class DropdownItemLabel(
  private val item: String,
  private val fragment: EditAddressFragment,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    Text(text = item, color = fragment.textColor, fontFamily = AppFonts.fontFamily)
  }
}
