package app.misc

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.dpa.android.R
import model.GradientStop
import model.ProgressBackground

/** The app's colours for the light and dark themes, and the builder's colour settings read as colours. */
object ColorHelper {
  val themeMode: ThemeMode
    get() = ProgressConfigs.themeMode

  val primaryColor = Color(0xFF3F51B5)
  val secondaryColor = Color(0xFF7986CB)
  val lightText = Color(0xFF212121)
  val lightTitleText = Color(0xFF000000)
  val lightPrimaryText = Color(0xFF333333)
  val lightSubtleText = Color(0xFFA1A1A1)
  val lightRatingText = Color(0xFF6F6F6F)
  val lightCardColor = Color(0xFFFFFFFF)
  val lightBorderColor = Color(0xFFE3E3E3)
  val darkText = Color(0xFFFFFFFF)
  val darkPrimaryText = Color(0xFFF1F1F1)
  val darkSubtleText = Color(0xFF8A8A8A)
  val darkAccent = Color(0xFFCFCFCF)
  val darkCardColor = Color(0xFF1E1E1E)
  val darkBorderColor = Color(0xFF3A3A3A)
  val discountBadgeColor = Color(0xFFE53935)
  val inStockTextColor = Color(0xFF2E7D32)
  val outOfStockTextColor = Color(0xFFC62828)

  private val dark get() = themeMode == ThemeMode.DARK

  fun cardBackground() = if (dark) darkCardColor else lightCardColor

  /** The screens' background. */
  fun getBackgroundColor() = if (dark) Color(0xFF121212) else Color.White

  /** The image a screen shows when its content failed to load. */
  fun getErrorImage() = R.drawable.ic_error_image

  /** The stock label's background: a pale green in stock, a pale red out of it. */
  fun stockBadgeBackground(inStock: Boolean) = if (inStock) Color(0xFFE8F5E9) else Color(0xFFFFEBEE)

  /** The image shown where a product has none. */
  fun placeholderImage() = R.drawable.ic_placeholder_image

  /** The colour a "#RRGGBB" (or "#AARRGGBB") string names; the theme's default when it names none. */
  fun parseColor(darkDefault: Color, lightDefault: Color, hex: String?): Color =
      runCatching { Color(android.graphics.Color.parseColor(hex!!.trim())) }
          .getOrElse { if (dark) darkDefault else lightDefault }

  /** A builder colour: its gradient's first stop when set, else the plain colour string. */
  fun colorFromComposer(darkDefault: Color, lightDefault: Color, stop: GradientStop?, hex: String?): Color =
      parseColor(darkDefault, lightDefault, stop?.color ?: hex)

  /** The background as set, or the theme's plain colour when it has no stops. */
  fun backgroundFromComposer(darkDefault: Color, lightDefault: Color, background: ProgressBackground): ProgressBackground {
    if (!background.stops.isNullOrEmpty()) return background
    val color = if (dark) darkDefault else lightDefault
    return ProgressBackground(listOf(GradientStop(String.format("#%08X", color.toArgb()))))
  }

  /** The related product cards' names for the colours above. */
  @JvmName("primaryColorOf") fun getPrimaryColor() = primaryColor
  fun resolveColor(light: Color, darkColor: Color) = if (dark) darkColor else light
  val lightPriceColor get() = lightTitleText
  val darkPriceColor get() = darkText
  val lightStrikeColor get() = lightSubtleText
  val darkStrikeColor get() = darkSubtleText
  val lightBadgeColor get() = discountBadgeColor
  val lightBadgeTextColor get() = Color.White
  val darkBadgeTextColor get() = darkText
  val lightSubtitleColor get() = lightRatingText
  val darkSubtitleColor get() = darkAccent
  val inStockColor get() = inStockTextColor
  val outOfStockColor get() = outOfStockTextColor
  val discountBackgroundColor get() = discountBadgeColor
  val discountTextColor get() = Color.White
  /** A card's stock label: green while in stock, red out of it. */
  val highlightedLabelColor get() = inStockTextColor
  val defaultLabelColor get() = outOfStockTextColor
}
