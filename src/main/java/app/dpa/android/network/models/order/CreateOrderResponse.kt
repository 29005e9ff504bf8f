/*
 * Models an order. CreateOrderResponse holds its id, status, payment details, addresses, lines and
 * totals, where each total is a string rather than a number. Each LineItem carries a product, a
 * quantity, a total and display metadata, while GetOrderDetails names an order by id.
 */
package app.dpa.android.network.models.order

import app.dpa.android.network.models.asyncDashboard.Image
import app.dpa.android.network.models.userProfile.Billing
import app.dpa.android.network.models.userProfile.Shipping

data class CreateOrderResponse(
    val id: Int = 0,
    val status: String? = null,
    val date_created: String? = null,
    val currency_symbol: String? = null,
    val payment_method_title: String? = null,
    val customer_note: String? = null,
    val billing: Billing? = null,
    val shipping: Shipping? = null,
    val line_items: ArrayList<LineItem>? = null,
    val discount_total: String? = null,
    val shipping_total: String? = null,
    val total_tax: String? = null,
    val total: String? = null,
    val payment_url: String? = null,
    val order_checkout_payment_url: String? = null,
)

/**
 * A line's total is a string defaulting to "0", and quantity defaults to 0.
 */
data class LineItem(
    val product_id: Int = 0,
    val parent_id: Int = 0,
    val name: String = "",
    val parent_name: String? = null,
    val quantity: Int = 0,
    val total: String = "0",
    val image: Image? = null,
    val meta_data: List<LineItemMeta>? = null,
)

/**
 * One display pair shown for a line: the key defaults to an empty string, while the value may be
 * null.
 */
data class LineItemMeta(val display_key: String = "", val display_value: String? = null)

/** The body of the order details call: which order. */
data class GetOrderDetails(val order_id: Int = 0)
