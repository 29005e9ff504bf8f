package app.config

object AppConfig {
  /** Whether the repositories keep a copy of pages, posts and menus for offline use. */
  var cacheEnabled = true
}
