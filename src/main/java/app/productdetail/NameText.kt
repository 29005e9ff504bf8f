package app.productdetail

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import app.utils.AppFonts

class NameText(
  private val fragment: EditAddressFragment,
  private val name: MutableState<String>,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // Reading name.value during composition subscribes this Text, so it redraws whenever the name
    // state changes.
    val text = name.value.let { it }
    Text(
      text = text,
      color = fragment.textColor,
      fontWeight = FontWeight.Medium,
      fontFamily = AppFonts.fontFamily,
    )
  }
}
