package app.dpa.android.network.models.checkoutFields

/** The shop's checkout form: its billing, shipping and additional (order) fields. */
class CheckoutFieldData(
    val billing: ArrayList<CustomCheckoutField> = ArrayList(),
    val shipping: ArrayList<CustomCheckoutField> = ArrayList(),
    val additional: ArrayList<CustomCheckoutField> = ArrayList(),
)

/** One checkout field; userInput is what the user typed into it. */
class CustomCheckoutField(
    val name: String = "",
    val label: String = "",
    val type: String = "",
    val required: Boolean = false,
    val priority: Int = 0,
    val custom: Boolean = false,
) {
    var userInput: String = ""
}
