package app.network

import android.content.Context

object PrefsHelper {
  // The system property app.server.url points every server call at one base URL (the start runner
  // and tests set it to the local server); MainActivity.setEnvironment sets them per environment,
  // unless that setting is given: then every environment's servers stay on it.
  private val serverUrl = System.getProperty("app.server.url") ?: ""
  var wordpressV2BaseUrl = serverUrl
    set(value) { if (serverUrl.isEmpty()) field = value }
  var wordpressBaseUrl = serverUrl
    set(value) { if (serverUrl.isEmpty()) field = value }
  var wordpressV2ApiUrl = if (serverUrl.isEmpty()) "" else "$serverUrl/api"
    set(value) { if (serverUrl.isEmpty()) field = value }
  var adminApiUrl = if (serverUrl.isEmpty()) "" else "$serverUrl/api/"
    set(value) { if (serverUrl.isEmpty()) field = value }
  // The application context ApiClient was built with, for the data layer's reads of these
  // preferences (the request headers' client credentials).
  var appContext: Context? = null

  private fun preferences(context: Context) =
      context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

  fun getPreference(context: Context, key: String): String =
      preferences(context).getString(key, "") ?: ""

  fun savePreference(context: Context, key: String, value: String) {
    preferences(context).edit().putString(key, value).apply()
  }
}
