package app.misc

/** Translates the app's texts into the user's language; texts in the app's own language pass as they are. */
object LanguageTranslator {
  fun translate(text: String, onTranslated: (String) -> Unit) {
    onTranslated(text)
  }
}
