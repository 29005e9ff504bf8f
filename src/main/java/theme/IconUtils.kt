package theme

import android.widget.ImageView
import androidx.compose.ui.graphics.toArgb

/** Sets the screens' icons, tinted with the theme's icon colour. */
object IconUtils {
  /** The builder's own back and cart icons; none chosen here, so the screens' own are used. */
  val backIcon: Int? = null
  val cartIcon: Int? = null

  fun setIcon(view: ImageView, icon: Int) {
    view.setImageResource(icon)
    view.setColorFilter(ThemeColors.themed(ThemeColors.darkSecondaryText, ThemeColors.lightSecondaryText).toArgb())
  }

  /** The chosen icon, else [fallback]; a [tint] of -1 keeps the icon's colours. */
  fun applyIcon(view: ImageView, icon: Int?, tint: Int, fallback: Int) {
    view.setImageResource(icon ?: fallback)
    if (tint != -1) view.setColorFilter(tint)
  }
}
