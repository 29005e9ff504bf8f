package app.network

object AppConstants {
  var isPreviewMode = false
  // The system property app.environment picks another environment (the start runner and tests use
  // "local", which keeps the server URLs that PrefsHelper was given).
  var environment: String = System.getProperty("app.environment") ?: "live"
  var appBaseUrl = ""
  var appKey = ""
  const val defaultClientId = "dpa-default-client"
  const val defaultClientSecret = "dpa-default-secret"
}
