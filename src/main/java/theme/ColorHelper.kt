package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.cart.utils.ImageResources
import app.dpa.android.R
import app.misc.ThemeMode
import model.ProgressBackground

/** The screens' main colours (the app's palette's), colours from the builder's hex strings, and the themed images. */
object ColorHelper {
  const val DEFAULT_BG = "#E53935"
  const val DEFAULT_TEXT = "#FFFFFF"

  /** The colours in use, read through ProgressConfigs.config. */
  class Config {
    val themeMode get() = ThemeColors.themeMode
    val primaryColor get() = getPrimaryColor()
  }

  val themeMode get() = ThemeColors.themeMode
  val lightText get() = app.misc.ColorHelper.lightText
  val darkPrimaryText get() = app.misc.ColorHelper.darkPrimaryText
  val lightSecondaryText get() = ThemeColors.lightSecondaryText
  val lightIconTint get() = ThemeColors.lightSecondaryText
  val darkIconTint get() = ThemeColors.darkSecondaryText

  fun getPrimaryColor(): Color = app.misc.ColorHelper.primaryColor

  fun getSecondaryColor(): Color = ThemeColors.themed(ThemeColors.darkBorder, ThemeColors.lightCategory)

  fun getAccentColor(): Color = ThemeColors.themed(ThemeColors.darkOutline, ThemeColors.lightBorder)

  @JvmStatic fun primaryColor(): Int = getPrimaryColor().toArgb()

  /** The hex colour, else the theme's default for the dark or the light theme. */
  fun parseColor(darkDefault: String, lightDefault: String, hex: String?): Color {
    val text = hex?.takeIf { it.isNotBlank() } ?: if (ThemeColors.themeMode == ThemeMode.DARK) darkDefault else lightDefault
    return runCatching { Color(android.graphics.Color.parseColor(text)) }.getOrDefault(Color(android.graphics.Color.parseColor(lightDefault)))
  }

  /** The cart icon: the one given, else the theme's. */
  fun getCartIcon(icon: Int?): Int = icon ?: R.drawable.ic_cart_product_details

  fun offlineImageRes(): Int = ImageResources.noNetworkImage()

  /** The add-to-cart button's background: the primary colour of this theme, flat. */
  fun createProgressBackground(mode: ThemeMode): ProgressBackground {
    val primary = if (mode == ThemeMode.DARK) ThemeColors.darkAccent else ThemeColors.lightAccent
    return ProgressConfigs.background(primary.toArgb())
  }

  /** The order screens' names for the theme and its colours. */
  val theme get() = ThemeColors.themeMode
  val lightPrimaryText get() = ThemeColors.lightPrimaryText
  val darkSecondaryText get() = ThemeColors.darkSecondaryText
  val lightCardBackground get() = app.misc.ColorHelper.lightCardColor
  val darkCardBackground get() = app.misc.ColorHelper.darkCardColor
  /** A light grey: text on dark cards, the separator on light ones. */
  val neutralColor get() = ThemeColors.lightBorder
  val darkSeparator get() = ThemeColors.darkBorder
  val dividerColor get() = ThemeColors.lightBorder
  val primaryColor: Color @JvmName("primaryColorValue") get() = getPrimaryColor()

  fun secondaryText(): Color = ThemeColors.themed(ThemeColors.darkSecondaryText, ThemeColors.lightSecondaryText)

  /** The colour for the theme in use: dark's or light's. */
  fun pickColor(dark: Color, light: Color): Color = ThemeColors.themed(dark, light)

  /** What an image shows while it loads or when it can't. */
  fun getPlaceholderDrawable(): Int = R.drawable.ic_placeholder_image
}
