package app.dpa.android.network.models.asyncDashboard

/**
 * A product attribute (its options) or a variation's attribute (its one option). The detail
 * screen keeps the chosen option in defaultSelectedValue.
 */
data class Attribute(
    val name: String? = null,
    val options: List<String> = ArrayList(),
    val option: String? = null,
    val visible: Boolean = false,
    val variation: Boolean = false,
    var defaultSelectedValue: String = "",
)
