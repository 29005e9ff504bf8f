package extensions

import android.widget.ImageView
import coil.load

/** A name as shown: trimmed, "" for none. */
fun String?.formatName(): String = this?.trim() ?: ""

fun List<*>?.hasColors(): Boolean = !isNullOrEmpty()

/** A builder flag: 1, "1", "true" or true. */
fun Any?.isTruthy(): Boolean =
    when (this) {
      is Boolean -> this
      is Number -> toInt() == 1
      is String -> this == "1" || equals("true", ignoreCase = true)
      else -> false
    }

fun ImageView.loadImage(url: String) {
  load(url.ifEmpty { null })
}
