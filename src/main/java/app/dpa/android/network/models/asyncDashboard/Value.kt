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
    val slug: String? = null,
    val stock_quantity: Int? = null,
    val images: List<Image>? = null,
    /** A category's or a post's one image. */
    val image: Image? = null,
    /** A post's excerpt and date. */
    val excerpt: Rendered? = null,
    val date: String? = null,
    val ams_product_discount_percentage: Double = 0.0,
    val featured: Boolean = false,
    val variations: List<Int>? = null,
)

data class Rendered(val rendered: String? = null)

data class MetaData(val key: String? = null, val value: Any? = null)
