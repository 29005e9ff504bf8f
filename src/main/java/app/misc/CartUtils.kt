package app.misc

import android.content.Context
import app.config.AppConfig
import app.dpa.android.network.models.notifications.NotificationHandler
import app.network.PrefsHelper

object CartUtils {
  var openFromNotification = false
  var notificationHandler: NotificationHandler? = null
  var isFromMultiSite = false

  /** Keeps a preview launch's app credentials. */
  fun saveCredentials(context: Context, clientId: String, clientSecret: String, appId: String) {
    PrefsHelper.savePreference(context, "ams_client_id", clientId)
    PrefsHelper.savePreference(context, "ams_client_secret", clientSecret)
    PrefsHelper.savePreference(context, "ams_app_id", appId)
  }

  fun isMultiAppEnabled(context: Context): Boolean =
      PrefsHelper.getPreference(context, "multi_app_enabled") == "1"

  /** The wishlist needs an account: it is on unless the app's login module is disabled. */
  fun isWishlistEnabled(): Boolean =
      AppConfig.defaultData?.theme?.app_settings?.general_settings?.disable_login_signup_module != 1

  /**
   * The product list's sort as (orderby, order) from a catalogue ordering key: "price" sorts up,
   * "price-desc" down, "date", "popularity" and "rating" newest or best first; ("", "") for none.
   */
  fun parseSortSettings(settings: String): Pair<String, String> = when {
    settings.isEmpty() -> "" to ""
    settings.endsWith("-desc") -> settings.removeSuffix("-desc") to "desc"
    settings in listOf("price", "title", "menu_order") -> settings to "asc"
    else -> settings to "desc"
  }
}
