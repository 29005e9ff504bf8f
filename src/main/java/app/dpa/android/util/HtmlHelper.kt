package app.dpa.android.util

/** The translated texts and messages by the name the checkout's address check imports. */
typealias HtmlHelper = helpers.HtmlHelper
