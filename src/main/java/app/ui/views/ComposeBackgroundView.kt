package app.ui.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import model.ProgressBackground

/** A view filled with a builder background: one colour, or a gradient of its stops at its angle. */
class ComposeBackgroundView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
  fun setComposeBackground(background: ProgressBackground) {
    val colors = background.stops.orEmpty().map { android.graphics.Color.parseColor(it.color) }
    if (colors.isEmpty()) return
    val orientation =
        GradientDrawable.Orientation.values()[((background.angle / 45).toInt() % 8 + 8) % 8]
    setBackground(GradientDrawable(orientation, (if (colors.size == 1) colors + colors else colors).toIntArray()))
  }

  /** The name the detail screen's add-to-cart backdrop is painted by. */
  fun setProgressBackground(background: ProgressBackground) = setComposeBackground(background)
}
