package app.misc

import java.util.Locale

/** Translates the app's texts into the device's language; texts in the app's own language pass as they are. */
object LanguageTranslator {
  private const val appLanguage = "en"
  private val language: String
    get() = Locale.getDefault().language

  /** Gets the language model ready (MainActivity.MlKitLanguageContent shows meanwhile), then calls onReady. */
  fun prepare(onReady: () -> Unit) {
    if (language == appLanguage) onReady() else TranslationEngine.prepareModel(language, onReady)
  }

  fun translate(text: String, onTranslated: (String) -> Unit) {
    if (language == appLanguage) onTranslated(text) else TranslationEngine.translate(text, language, onTranslated)
  }
}
