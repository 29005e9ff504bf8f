package app.utils

/** Where the order details screen finds the theme modes' name. */
object ProgressConfigs {
  typealias ThemeMode = app.misc.ThemeMode
}
