package app.misc

/** The related product row's name for the text translator (resolve = translate). */
typealias TextHelper = LanguageTranslator
