// Stands in for the shimmer library's ShimmerDrawable under its shrunk name (q9.a_2; b sets the
// shimmer), which the build does not have.
package q9

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

/** The shimmer's base colour with its highlight band sweeping across once, in its direction. */
class a_2 : Drawable() {
  private var shimmer: com.facebook.shimmer.a_2? = null
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private var progress = 0f

  fun b(shimmer: com.facebook.shimmer.a_2) {
    this.shimmer = shimmer
    if (shimmer.autoStart) {
      ValueAnimator.ofFloat(0f, 1f).apply {
        duration = shimmer.duration
        addUpdateListener { progress = it.animatedValue as Float; invalidateSelf() }
        start()
      }
    }
    invalidateSelf()
  }

  override fun draw(canvas: Canvas) {
    val s = shimmer ?: return
    val box = bounds
    paint.shader = null
    paint.color = s.d
    canvas.drawRect(box, paint)
    val across = s.direction == 0 || s.direction == 2
    val length = (if (across) box.width() else box.height()).toFloat()
    val at = (if (s.direction >= 2) 1f - progress else progress) * length
    val band = length / 3
    paint.shader = if (across) LinearGradient(box.left + at - band, 0f, box.left + at + band, 0f, intArrayOf(s.d, s.e, s.d), null, Shader.TileMode.CLAMP)
        else LinearGradient(0f, box.top + at - band, 0f, box.top + at + band, intArrayOf(s.d, s.e, s.d), null, Shader.TileMode.CLAMP)
    canvas.drawRect(box, paint)
  }

  override fun setAlpha(alpha: Int) {
    paint.alpha = alpha
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
  }

  @Deprecated("Deprecated in Java")
  override fun getOpacity() = PixelFormat.TRANSLUCENT
}
