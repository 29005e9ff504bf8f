/*
 * Turns a lambda into an Animation.AnimationListener that ignores start and repeat.
 */
package helpers

import android.view.animation.Animation

/** Runs [onEnd] when the animation ends. */
class AnimationEndListener(private val onEnd: () -> Unit) : Animation.AnimationListener {
  override fun onAnimationStart(animation: Animation?) {}

  /**
   * This runs at the end only, not on each repeat.
   */
  override fun onAnimationEnd(animation: Animation?) = onEnd()

  override fun onAnimationRepeat(animation: Animation?) {}
}
