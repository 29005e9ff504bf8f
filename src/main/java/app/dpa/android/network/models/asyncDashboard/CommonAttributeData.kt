package app.dpa.android.network.models.asyncDashboard

/** One line of a product's additional information: a name and its values. */
data class CommonAttributeData(val name: String, val options: ArrayList<String>? = null)
