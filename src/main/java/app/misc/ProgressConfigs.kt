package app.misc

object ProgressConfigs {
  var isMainLaunched = false
  var themeMode = ThemeMode.LIGHT
}
