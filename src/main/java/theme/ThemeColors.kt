package theme

import androidx.compose.ui.graphics.Color
import app.misc.ProgressConfigs
import app.misc.ThemeMode

/** The app's colours for the light and the dark theme, and the theme in use. */
object ThemeColors {
  val themeMode: ThemeMode get() = ProgressConfigs.themeMode

  /** The first colour in the dark theme, the second in the light one. */
  fun themed(dark: Color, light: Color) = if (themeMode == ThemeMode.DARK) dark else light

  val lightBackground = Color(0xFFFFFFFF)
  val darkBackground = Color(0xFF121212)
  val lightBorder = Color(0xFFDDDDDD)
  val darkBorder = Color(0xFF444444)
  val lightPrimaryText = Color(0xFF1A1A1A)
  val lightSecondaryText = Color(0xFF666666)
  val darkSecondaryText = Color(0xFFBBBBBB)
  val lightAccent = Color(0xFF1565C0)
  val darkAccent = Color(0xFF90CAF9)
  val lightOutline = Color(0xFFBDBDBD)
  val darkOutline = Color(0xFF757575)
  val lightCategory = Color(0xFFF5F5F5)
  val cardBackground = Color(0xFF757575)
  /** The in-stock text colour, read under this name by the detail screen. */
  val cardElevation = Color(0xFF2E7D32)

  /** The text colours, primary first. */
  val colors: List<Color> get() = listOf(themed(lightBackground, lightPrimaryText), themed(darkSecondaryText, lightSecondaryText))
}
