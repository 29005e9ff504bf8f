/*
 * Writes tagged messages to Android's debug log through Log.d.
 */
package app.misc

import android.util.Log

object Logger {
  fun log(tag: String, message: String) {
    Log.d(tag, message)
  }
}
