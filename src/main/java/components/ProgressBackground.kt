package components

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import app.gradient.GradientColor

/** A button's background: its colour stops, their angle, and the type (1 linear). */
class ProgressBackground(val colors: List<GradientColor>, val angle: Float, val type: Int) {

  /** A rounded drawable of the stops (one stop gives one flat colour). */
  fun toDrawable(radius: Float): GradientDrawable {
    val argb = colors.sortedBy { it.position }.map { Color.parseColor(it.color) }.ifEmpty { listOf(Color.GRAY) }
    val drawable = if (argb.size == 1) GradientDrawable().apply { setColor(argb[0]) }
        else GradientDrawable(orientationOf(angle), argb.toIntArray())
    drawable.cornerRadius = radius
    return drawable
  }

  private fun orientationOf(angle: Float) = when (((angle.toInt() % 360) + 360) % 360 / 45) {
    1 -> GradientDrawable.Orientation.BL_TR
    2 -> GradientDrawable.Orientation.BOTTOM_TOP
    3 -> GradientDrawable.Orientation.BR_TL
    4 -> GradientDrawable.Orientation.RIGHT_LEFT
    5 -> GradientDrawable.Orientation.TR_BL
    6 -> GradientDrawable.Orientation.TOP_BOTTOM
    7 -> GradientDrawable.Orientation.TL_BR
    else -> GradientDrawable.Orientation.LEFT_RIGHT
  }
}
