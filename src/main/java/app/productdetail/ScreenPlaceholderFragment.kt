package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Stands for a screen that home opens before its own issue brings it in: it names the screen and
 * shows the arguments home gave it. Each screen's issue points home's call at the real screen.
 */
class ScreenPlaceholderFragment : Fragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val args = requireArguments()
    val lines = args.keySet().filter { it != SCREEN }.sorted().map { "$it: ${args.get(it)}" }
    return TextView(requireContext()).apply {
      setPadding(48, 48, 48, 48)
      setBackgroundColor(android.graphics.Color.WHITE)
      text = (listOf(args.getString(SCREEN) ?: "") + lines).joinToString("\n")
    }
  }

  companion object {
    const val SCREEN = "screen"

    fun of(screen: String, args: Bundle) =
        ScreenPlaceholderFragment().apply { arguments = Bundle(args).apply { putString(SCREEN, screen) } }
  }
}
