package app.config

import app.dpa.android.network.ApiData
import app.dpa.android.network.models.defaultData.DefaultData

object AppConfig {
  /** Whether the repositories keep a copy of pages, posts and menus for offline use. */
  var cacheEnabled = true

  /** The theme mode in use. */
  val theme get() = app.misc.ProgressConfigs.themeMode

  /** The default data the launch saved. */
  val defaultData: DefaultData?
    get() = (ApiData.instance ?: ApiData()).defaultData
}
