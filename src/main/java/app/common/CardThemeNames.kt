package app.common

/** ProductCard's names for the app's colours and images (app.misc.ColorHelper). */
typealias ThemeUtils = app.misc.ColorHelper

/** ProductCard's name for the text translator (convert = translate). */
typealias TextConverter = app.misc.LanguageTranslator
