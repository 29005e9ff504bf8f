package helpers

/** The name the search list knows the theme's colour helper by. */
typealias ColorHelper = theme.ColorHelper
