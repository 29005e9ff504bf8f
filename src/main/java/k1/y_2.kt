package k1

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/** Compose's colour conversion under its shrunk name (y_2.i is Color.toArgb). */
object y_2 {
  fun i(color: Color): Int = color.toArgb()
}
