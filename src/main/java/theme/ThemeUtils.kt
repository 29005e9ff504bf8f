package theme

import androidx.compose.ui.graphics.Color
import app.cart.utils.ImageResources
import app.dpa.android.R

/** The theme's icon colour and images. */
object ThemeUtils {
  /** The colour given, else the theme's icon colour. */
  fun colorOf(color: Color?): Color = color ?: ThemeColors.themed(ThemeColors.darkSecondaryText, ThemeColors.lightSecondaryText)

  fun cartIconRes() = R.drawable.ic_cart_product_details

  fun quantityIconRes() = R.drawable.ic_cart_product_details

  fun noInternetImageRes() = ImageResources.noNetworkImage()
}
