package app.productdetail

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.utils.AppFonts

class DropdownFieldLabel(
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
      fontWeight = l2.b0_2.v,
      fontFamily = AppFonts.fontFamily,
    )
  }
}
