// Stands in for Glide's entry point and request builder under their shrunk names (b_2.d is
// Glide.with; h load, v transform, m placeholder, g error, e fallback, B into), which the build does
// not have: the request is carried out by Coil, the app's image loader.
package com.bumptech.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation

object b_2 {
  @JvmStatic fun d(context: Context) = Request(context)

  /** One image request for an ImageView. */
  class Request(private val context: Context) {
    private var url = ""
    private var crop = false
    private var radius = 0
    private var placeholder: Drawable? = null
    private var error = 0
    private var fallback = 0

    fun h(url: String) = apply { this.url = url }

    fun v(vararg transformations: Any) = apply {
      for (t in transformations) {
        if (t is c9.j_2) crop = true
        if (t is c9.z_2) radius = t.radius
      }
    }

    fun m(placeholder: Drawable) = apply { this.placeholder = placeholder }

    fun g(errorRes: Int) = apply { error = errorRes }

    fun e(fallbackRes: Int) = apply { fallback = fallbackRes }

    /** Loads the image into the view; an empty address shows the fallback. */
    fun B(view: ImageView) {
      if (crop) view.scaleType = ImageView.ScaleType.CENTER_CROP
      view.load(url.ifEmpty { null }) {
        placeholder(placeholder)
        if (error != 0) error(error)
        if (fallback != 0) fallback(fallback)
        if (radius > 0) transformations(RoundedCornersTransformation(radius.toFloat()))
      }
    }
  }
}
