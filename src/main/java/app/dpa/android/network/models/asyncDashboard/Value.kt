package app.dpa.android.network.models.asyncDashboard

/** A product (also a dashboard entry): the fields the app reads. */
data class Value(
    val id: Int = 0,
    val name: String? = null,
    val type: String? = null,
    val price: String? = null,
    val regular_price: String? = null,
    val sale_price: String? = null,
    val on_sale: Boolean = false,
    val average_rating: String? = null,
    val rating_count: Int = 0,
    val stock_status: String? = null,
    val meta_data: List<MetaData>? = null,
)

data class MetaData(val key: String? = null, val value: Any? = null)
