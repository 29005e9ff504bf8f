package app.dpa.android.network.models.cart

/** The cart's lines sent to the server for checking against today's price and stock. */
data class VerifyCartItems(val line_items: List<VerifyCartLine>)

data class VerifyCartLine(val product_id: Int, val variation_id: Int, val quantity: Int, val price: String)

/** Each line as the shop can sell it now; is_valid when nothing changed. */
data class VerifyCartItemsResponse(val is_valid: Boolean = false, val line_items: List<VerifiedCartLine> = emptyList())

data class VerifiedCartLine(
    val product_id: Int = 0,
    val variation_id: Int = 0,
    val quantity: Int = 0,
    val price: String = "",
    val valid: Boolean = true,
    val message: String = "",
)
