package app.utils

/** The app's fonts by the name the address form imports. */
typealias AppFonts = app.misc.AppFonts
