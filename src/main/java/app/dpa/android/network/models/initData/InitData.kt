package app.dpa.android.network.models.initData

/** multi_app_enabled is 1 when the builder's user may switch between their apps. */
data class InitData(val multi_app_enabled: Int? = null)
