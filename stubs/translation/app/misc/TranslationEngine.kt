package app.misc

/**
 * Stand-in for the on-device translation engine that LanguageTranslator drives. The real engine
 * downloads its language models over the network and runs native code, neither of which can run
 * here: this one has each model ready at once and hands every text back as it is.
 */
object TranslationEngine {
  fun prepareModel(language: String, onReady: () -> Unit) = onReady()

  fun translate(text: String, language: String, onTranslated: (String) -> Unit) = onTranslated(text)
}
