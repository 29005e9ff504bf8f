package app.dpa.android.network.models.productCategory

/** A product category; count comes as a number or a string. */
data class ProductCategoryResponse(
    val term_id: Int? = null,
    val name: String? = null,
    val parent: Int? = null,
    val count: Any? = null,
    val children: List<Children>? = null,
)

data class Children(
    val term_id: Int? = null,
    val name: String? = null,
    val parent: String? = null,
    val count: String? = null,
    val children: List<Children>? = null,
)
