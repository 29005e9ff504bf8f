package app.dpa.android.network.models.authCookies

/** The signed-in user's site cookie ("name=value"), for pages opened in a web view. */
data class AuthCookiesData(val user_id: Int? = null, val cookie: String? = null)
