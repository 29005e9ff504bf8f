package components

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The add-to-cart button's backdrop, painted with a ProgressBackground. */
class ProgressBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
  fun setProgressBackground(progressBackground: ProgressBackground) {
    background = progressBackground.toDrawable(8 * resources.displayMetrics.density)
  }
}
