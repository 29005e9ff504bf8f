package app.dpa.android.network.models.asyncDashboard

data class Image(val src: String? = null, val medium: String? = null)
