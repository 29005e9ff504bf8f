package app.utils

/** The theme's colours by the name the order details screen imports. */
typealias ColorHelper = theme.ColorHelper
