package app.dpa.android.network.models.defaultData

data class DefaultData(
    val api_version_info: ApiVersionInfo? = null,
    val currency_symbol: String? = null,
    val date_format: String? = null,
    val user_id: Int? = null,
    val store_url: String? = null,
    val theme: Theme? = null,
    val active_plugins: List<ActivePlugin> = emptyList(),
)

data class ActivePlugin(val plugin: String? = null)

/** How post cards show in lists: crop (1 for on), image shape and image ratio. */
data class PostSettings(
    val showCenterCropImagesOnPostListingPage: Int? = null,
    val imageShapeOnPostListingPage: String? = null,
    val imageRatioOnPostListingPage: String? = null,
)

/** The store's endpoints, each a full address. */
data class ApiVersionInfo(
    val api_ams_wc_get_all_categories: ApiEndpoint? = null,
    val api_ams_wc_get_coupon: ApiEndpoint? = null,
    val api_ams_wc_get_pr_settings: ApiEndpoint? = null,
    val api_ams_wc_get_product_attributes_and_terms: ApiEndpoint? = null,
    val api_ams_wc_get_product_details: ApiEndpoint? = null,
    val api_ams_wc_get_product_reviews: ApiEndpoint? = null,
    val api_ams_wc_get_products: ApiEndpoint? = null,
    val api_ams_wc_get_search_products: ApiEndpoint? = null,
    val api_ams_wc_post_create_iap_order: ApiEndpoint? = null,
    val api_ams_wc_post_verify_purchase: ApiEndpoint? = null,
    val api_ams_wc_post_wishlist_add: ApiEndpoint? = null,
    val api_ams_wc_post_wishlist_remove: ApiEndpoint? = null,
    val api_ams_wp_get_categories: ApiEndpoint? = null,
    val api_ams_wp_get_posts: ApiEndpoint? = null,
)

data class ApiEndpoint(val apiUrl: String? = null)

typealias ApiAmsWcGetCoupon = ApiEndpoint

typealias ApiAmsWcGetProductAttributesAndTerms = ApiEndpoint

typealias ApiAmsWcGetSearchProducts = ApiEndpoint
