package theme

import android.text.Html
import android.text.Spanned
import app.misc.LanguageTranslator
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The screens' texts in the user's language, through LanguageTranslator. The other names are the
 * ones screens call it by; setHtml also renders the text's HTML.
 */
object Translator {
  fun translate(text: String, onTranslated: (String) -> Unit) = LanguageTranslator.translate(text, onTranslated)

  fun translateFormatted(text: String, onTranslated: (String) -> Unit) = translate(text, onTranslated)

  fun translateString(text: String, onTranslated: (String) -> Unit) = translate(text, onTranslated)

  fun convertText(text: String, onTranslated: (String) -> Unit) = translate(text, onTranslated)

  fun parse(text: String, onTranslated: (String) -> Unit) = translate(text, onTranslated)

  /** The text with its markup and entities turned into plain text, translated. */
  fun parseHtml(text: String, onParsed: (String) -> Unit) =
      translate(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString(), onParsed)

  /** The same plain, translated text, for a coroutine. */
  suspend fun parseHtml(text: String): String = suspendCoroutine { done -> parseHtml(text) { done.resume(it) } }

  fun setHtml(html: String, onRendered: (Spanned) -> Unit) =
      translate(html) { onRendered(Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT)) }
}
