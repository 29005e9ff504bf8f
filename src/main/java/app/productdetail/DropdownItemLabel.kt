package app.productdetail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.utils.AppFonts

/**
 * A dropdown item's content: its text in the form's text colour. A function that gives the
 * composable lambda (not a class implementing one), so the menu item can call it.
 */
@Suppress("FunctionName")
fun DropdownItemLabel(item: String, fragment: EditAddressFragment): @Composable RowScope.() -> Unit = {
  Text(text = item, color = fragment.textColor, fontFamily = AppFonts.fontFamily)
}
