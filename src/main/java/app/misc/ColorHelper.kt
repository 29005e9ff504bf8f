package app.misc

import androidx.compose.ui.graphics.Color
import app.dpa.android.R

/** The app's colours for the light and dark themes, and the builder's colour settings read as colours. */
object ColorHelper {
  val themeMode: ThemeMode
    get() = ProgressConfigs.themeMode

  private val dark get() = themeMode == ThemeMode.DARK

  /** The screens' background. */
  fun getBackgroundColor() = if (dark) Color(0xFF121212) else Color.White

  /** The image a screen shows when its content failed to load. */
  fun getErrorImage() = R.drawable.ic_error_image
}
