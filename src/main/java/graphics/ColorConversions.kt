package graphics

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/** A Compose colour as an Android ARGB int. */
object ColorConversions {
  fun toArgb(color: Color) = color.toArgb()
}
