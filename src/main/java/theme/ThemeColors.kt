package theme

import androidx.compose.ui.graphics.Color
import app.misc.ColorHelper
import app.misc.ProgressConfigs
import app.misc.ThemeMode

/** The screens' colours for the light and the dark theme (the app's palette's where it has them), and the theme in use. */
object ThemeColors {
  val themeMode: ThemeMode get() = ProgressConfigs.themeMode

  /** The first colour in the dark theme, the second in the light one. */
  fun themed(dark: Color, light: Color) = if (themeMode == ThemeMode.DARK) dark else light

  val lightBackground = Color(0xFFFFFFFF)
  val darkBackground = ColorHelper.darkCardColor
  val lightBorder = ColorHelper.lightBorderColor
  val darkBorder = ColorHelper.darkBorderColor
  val lightPrimaryText = ColorHelper.lightPrimaryText
  val lightSecondaryText = Color(0xFF666666)
  val darkSecondaryText = Color(0xFFBBBBBB)
  val lightAccent = ColorHelper.primaryColor
  val darkAccent = ColorHelper.darkAccent
  val lightOutline = Color(0xFFBDBDBD)
  val darkOutline = Color(0xFF757575)
  val lightCategory = Color(0xFFF5F5F5)
  val cardBackground = Color(0xFF757575)
  /** The in-stock text colour, read under this name by the detail screen. */
  val cardElevation = ColorHelper.inStockTextColor

  /** The text colours, primary first. */
  val colors: List<Color> get() = listOf(themed(lightBackground, lightPrimaryText), themed(darkSecondaryText, lightSecondaryText))
}
