package app.productdetail

import androidx.fragment.app.Fragment
import theme.Translator

/** The social login screen; its error helper is shared with other screens. */
class AMSSocialFragment : Fragment() {
  companion object {
    /** The error message, translated, for [show] to put on screen. */
    fun showError(message: String, show: (String) -> Unit) = Translator.translate(message, show)
  }
}
