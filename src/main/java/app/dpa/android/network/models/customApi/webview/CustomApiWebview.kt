package app.dpa.android.network.models.customApi.webview

/** A custom web view of the app builder: the address it shows. */
data class CustomApiWebview(val web_view_url: String? = null)
