/*
 * Callback interface whose three nullable-Drawable load events default to no-ops, so implementers
 * override only what they need.
 */
package app.image.listener

import android.graphics.drawable.Drawable

interface DrawableLoadListener {
    fun onLoadStarted(drawable: Drawable?) {

    }

    fun onLoadFailed(drawable: Drawable?) {

    }

    fun onLoadCleared(drawable: Drawable?) {

    }
}
