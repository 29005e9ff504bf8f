package helpers

/** The name screens give the translating text helper. */
typealias HtmlHelper = theme.Translator
