package app.config

import app.dpa.android.network.models.defaultData.DefaultData

object AppConfig {
  /** Whether the repositories keep a copy of pages, posts and menus for offline use. */
  var cacheEnabled = true

  /** The default data as last saved (ApiData.saveDefaultData); null before the launch loads it. */
  @JvmField var defaultData: DefaultData? = null
}
