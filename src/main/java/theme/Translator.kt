package theme

/** The name screens give the translating text helper. */
typealias Translator = helpers.HtmlHelper
