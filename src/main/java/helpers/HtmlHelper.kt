package helpers

import android.text.Html
import android.text.Spanned
import android.widget.Toast
import app.misc.LanguageTranslator
import app.network.PrefsHelper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The screens' texts in the user's language, through LanguageTranslator, and their messages. The
 * other names of translate are the ones screens call it by; setHtml also renders the text's HTML.
 */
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

  fun translate(text: String, onTranslated: (String) -> Unit) = LanguageTranslator.translate(text, onTranslated)

  /** Hands an error message, translated, to show (the form's toast for the field at fault). */
  fun showError(message: String, show: (String) -> Unit) = translate(message, show)

  fun translateFormatted(text: String, onTranslated: (String) -> Unit) = translate(text, onTranslated)

  fun translateString(text: String, onTranslated: (String) -> Unit) = translate(text, onTranslated)

  fun convertText(text: String, onTranslated: (String) -> Unit) = translate(text, onTranslated)

  fun parse(text: String, onTranslated: (String) -> Unit) = translate(text, onTranslated)

  fun setHtml(html: String, onRendered: (Spanned) -> Unit) =
      translate(html) { onRendered(Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT)) }

  /** setHtml by the names the order details screen gives it: for its labels and for its values. */
  fun applyHtml(html: String, onRendered: (Spanned) -> Unit) = setHtml(html, onRendered)

  fun applyHtmlValue(html: String, onRendered: (Spanned) -> Unit) = setHtml(html, onRendered)
}
