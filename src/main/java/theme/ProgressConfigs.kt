package theme

import app.gradient.GradientColor
import model.ProgressBackground

/** Builds the progress buttons' gradient backgrounds. */
object ProgressConfigs {
  /** The app's theme modes, as screens name them here. */
  typealias ThemeMode = app.misc.ThemeMode

  @JvmField val config = ColorHelper.Config()

  /** A flat background of this colour (ARGB). */
  @JvmStatic fun background(color: Int): ProgressBackground {
    val stop = GradientColor()
    stop.color = String.format("#%06X", 0xFFFFFF and color)
    stop.position = 1.0f
    return ProgressBackground(arrayListOf(stop), 0f)
  }

  /** The background's angle, type (1 linear, the only kind drawn) and colour stops, set before build(). */
  object Builder {
    var angle = 0f
    var type = 1
    var colors = ArrayList<GradientColor>()

    fun build() = ProgressBackground(ArrayList(colors), angle)
  }
}
