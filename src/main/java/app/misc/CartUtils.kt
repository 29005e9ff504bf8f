package app.misc

import android.content.Context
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
}
