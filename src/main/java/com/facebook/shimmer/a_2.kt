// Stands in for the shimmer library's Shimmer and Shimmer.ColorHighlightBuilder under their shrunk
// names (a_2, a_2.c_2), which the build does not have: a loading placeholder's settings.
package com.facebook.shimmer

/** A shimmer: base colour d, highlight colour e (ARGB), and how the highlight sweeps. */
class a_2 {
  @JvmField var d = 0x4CFFFFFF
  @JvmField var e = 0xFFFFFFFF.toInt()
  var duration = 1000L
  /** 0 left to right, 1 top to bottom, 2 right to left, 3 bottom to top. */
  var direction = 0
  var autoStart = true

  /** Builds a shimmer: g duration, e base alpha, h highlight alpha, f direction, d auto-start, a() the shimmer. */
  class c_2 {
    @JvmField val a = a_2()

    fun g(duration: Long) = apply { a.duration = duration }

    fun e(alpha: Float) = apply { a.d = withAlpha(a.d, alpha) }

    fun h(alpha: Float) = apply { a.e = withAlpha(a.e, alpha) }

    fun f(direction: Int) = apply { a.direction = direction }

    fun d(autoStart: Boolean) = apply { a.autoStart = autoStart }

    fun a(): a_2 = a

    private fun withAlpha(color: Int, alpha: Float) = ((alpha.coerceIn(0f, 1f) * 255).toInt() shl 24) or (color and 0xFFFFFF)
  }
}
