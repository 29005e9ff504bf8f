package helpers

/** Where the ordered products list finds the theme modes' name. */
object ProgressConfigs {
  typealias ThemeMode = app.misc.ThemeMode
}
