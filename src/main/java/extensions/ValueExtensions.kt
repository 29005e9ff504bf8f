package extensions

import android.util.Log
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/** A builder switch: 1 is on (the names screens give isTruthy). */
fun Int.asBoolean() = isTruthy()

fun Number?.isEnabled() = isTruthy()

/** The number in the text, rounded by [format] (such as "%.1f"); 0.0 when there is none. */
fun String?.formatToDouble(format: String): Double =
    String.format(Locale.US, format, this?.trim()?.toDoubleOrNull() ?: 0.0).toDouble()

fun String?.toRatingFloat(): Float = this?.trim()?.toFloatOrNull() ?: 0f

/** Rounds points as the rewards setting says: "ceil", "floor", or else to the nearest. */
fun String.roundPoints(amount: Double): Double = when (this) {
  "ceil" -> ceil(amount)
  "floor" -> floor(amount)
  else -> amount.roundToInt().toDouble()
}

fun logDebug(message: String) {
  Log.d("ProductDetail", message)
}
