package app.misc

object ProgressConfigs {
  /** The theme modes, as the related product cards name them. */
  typealias ThemeMode = app.misc.ThemeMode

  var isMainLaunched = false
  var themeMode = ThemeMode.LIGHT
}
