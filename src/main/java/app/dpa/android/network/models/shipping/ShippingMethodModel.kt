package app.dpa.android.network.models.shipping

/** What the shipping methods are asked for: the destination and the cart's lines. */
class ShippingMethodModel(
    val country: String = "",
    val state: String = "",
    val postcode: String = "",
    val line_items: List<ShippingLine> = emptyList(),
)

class ShippingLine(val product_id: Int = 0, val variation_id: Int = 0, val quantity: Int = 1, val price: String = "")

/** A shipping method for the destination: id ("method:instance"), title and cost. */
class ShippingMethodResponse(
    val id: String? = null,
    val method_id: String? = null,
    val instance_id: Int? = null,
    val method_title: String? = null,
    val cost: String? = null,
)
