package helpers

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import extensions.isTruthy
import java.util.Locale

/** Numbers the builder and the shop send as text or numbers, and the keyboard. */
object NumberHelper {
  /** Hides the soft keyboard of the fragment's view. */
  @JvmStatic fun hideKeyboard(fragment: Fragment) {
    val view = fragment.view ?: return
    val manager = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
  }

  /** A builder switch: on only when it is 1. */
  fun isEnabled(value: Number?) = value.isTruthy()

  /** The number in the text, 0.0 when there is none. */
  fun parseNumber(text: String?) = text?.trim()?.toDoubleOrNull() ?: 0.0

  fun formatNumber(text: String, format: String): String = String.format(Locale.US, format, parseNumber(text))
}
