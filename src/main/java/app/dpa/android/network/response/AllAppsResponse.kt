package app.dpa.android.network.response

/** The builder's apps of a user. */
data class AllAppsResponse(val data: List<UserApp>? = null)

data class UserApp(
    val app_id: String? = null,
    val app_name: String? = null,
    val platform: String? = null,
    val app_icon: String? = null,
)
