package helpers

import android.text.Html
import app.misc.LanguageTranslator
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object HtmlHelper {
  /** Hands the text, markup and entities turned into plain text, translated, to onParsed. */
  fun parseHtml(text: String, onParsed: (String) -> Unit) {
    LanguageTranslator.translate(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString(), onParsed)
  }

  /** The same plain, translated text, for a coroutine. */
  suspend fun parseHtml(text: String): String = suspendCoroutine { done -> parseHtml(text) { done.resume(it) } }
}
