package app.dpa.android.network.models.settings

/** The store's settings as id / value pairs. */
class SettingsData : ArrayList<SettingsDataItem>()

data class SettingsDataItem(val id: String? = null, val value: Any? = null)
