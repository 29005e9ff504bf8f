package helpers

import android.text.Html
import android.widget.Toast
import app.misc.LanguageTranslator
import app.network.PrefsHelper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object HtmlHelper {
  const val TAG = "HtmlHelper"

  /** Tells the user message (markup turned into text), then runs onShown. */
  @JvmStatic
  fun showMessage(message: String, onShown: () -> Unit) {
    PrefsHelper.appContext?.let { Toast.makeText(it, Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY), Toast.LENGTH_SHORT).show() }
    onShown()
  }

  /** Hands the text, markup and entities turned into plain text, translated, to onParsed. */
  fun parseHtml(text: String, onParsed: (String) -> Unit) {
    LanguageTranslator.translate(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString(), onParsed)
  }

  /** The same plain, translated text, for a coroutine. */
  suspend fun parseHtml(text: String): String = suspendCoroutine { done -> parseHtml(text) { done.resume(it) } }
}
