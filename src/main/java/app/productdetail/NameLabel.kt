package app.productdetail

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import app.utils.AppFonts

class NameLabel(
  private val fragment: EditAddressFragment,
  private val label: MutableState<String>,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // Reading label.value during composition subscribes this Text, so it redraws whenever the label
    // state changes.
    val text = label.value
    Text(
      text = text,
      color = fragment.textColor,
      fontWeight = FontWeight.Medium,
      fontFamily = AppFonts.fontFamily,
    )
  }
}
