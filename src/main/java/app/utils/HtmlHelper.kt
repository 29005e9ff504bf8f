package app.utils

/** The translated texts and messages by the name the address form imports. */
typealias HtmlHelper = helpers.HtmlHelper
