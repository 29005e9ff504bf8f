package app.dpa.android.network.models.asyncDashboard

import app.dpa.android.network.models.commonModel.Title

/**
 * A product (also a dashboard entry or a variation): the fields the app reads. The detail screen
 * rewrites id, parent_id and the prices when a variation is picked.
 */
data class Value(
    var id: Int = 0,
    val name: String? = null,
    val type: String? = null,
    var price: String? = null,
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
    var parent_id: Int? = null,
    var ams_price_to_display: String? = null,
    val ams_default_variation_id: Int = 0,
    val purchasable: Any? = null,
    val status: String? = null,
    val external_url: String = "",
    val button_text: String? = null,
    val sold_individually: Boolean = false,
    val attributes: ArrayList<Attribute>? = null,
    val ams_acf: List<CustomField>? = null,
    val short_description: String = "",
    val description: String = "",
    val sku: String? = null,
    val permalink: String? = null,
    val related_ids: List<Int> = emptyList(),
    val categories: List<ProductCategory>? = null,
    /** A post's title; products have a name. */
    val title: Title = Title(),
    val featured: Boolean = false,
    val variations: List<Int>? = null,
    /** A category's number of products. */
    val count: Int = 0,
)

data class Rendered(val rendered: String? = null)

data class MetaData(val key: String? = null, val value: Any? = null)

/** A custom field shown under the product's additional information. */
data class CustomField(val label: String = "", val value: Any? = null)

data class ProductCategory(val id: Int = 0, val name: String? = null)
