/*
 * Gives the drawable resource id of the splash screen image.
 */
package app.misc

import app.dpa.android.R

object AppAssets {
  fun splashImage(): Int = R.drawable.splash_image
}
