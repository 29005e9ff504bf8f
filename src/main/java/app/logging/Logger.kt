package app.logging

/** The related products' name for the app's log (app.misc.Logger). */
typealias Logger = app.misc.Logger
