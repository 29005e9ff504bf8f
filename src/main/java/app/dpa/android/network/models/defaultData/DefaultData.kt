/*
 * The store's launch data, which ApiData saves as JSON under default_data and reads back with
 * getDefaultData or its defaultData property. It carries the store's endpoints, currency symbol,
 * date format, user id, store address, the builder's theme and the site's active plugins. Theme
 * nests the product, post and general settings, the ad setup and the add-on statuses. The settings
 * flags are Int rather than Boolean, and the product ones are 1 for on, so a null flag is simply a
 * flag that was not given.
 */
package app.dpa.android.network.models.defaultData

/**
 * Every field has a default, so the DefaultData() that getDefaultData falls back on has null
 * fields and an empty plugin list.
 */
data class DefaultData(
    val api_version_info: ApiVersionInfo? = null,
    val currency_symbol: String? = null,
    val date_format: String? = null,
    val user_id: Int? = null,
    val store_url: String? = null,
    val theme: Theme? = null,
    val active_plugins: List<ActivePlugin> = emptyList(),
)

/**
 * One active plugin of the site, named by its plugin string; null when not given.
 */
data class ActivePlugin(val plugin: String? = null)

/** The app's look as set in the app builder. */
data class Theme(
    val app_settings: AppSettings? = null,
    val app_monetization: AppMonetization? = null,
    val subscription_add_ons: SubscriptionAddOns? = null,
)

/**
 * Groups the product, post and general settings; any of the three may be null.
 */
data class AppSettings(
    val product_settings: ProductSettings? = null,
    val post_settings: PostSettings? = null,
    val general_settings: GeneralSettings? = null,
)

/** How products show in lists and on their screen; each flag is 1 for on. */
data class ProductSettings(
    val enable_web_view_interface_bool: Int? = null,
    val enable_wishlist_on_listing_page: Int? = null,
    val enable_wishlist_on_detail_page: Int? = null,
    val enable_discount_badge: Int? = null,
    val discount_badge_bg_colour: String? = null,
    val discount_badge_text_colour: String? = null,
    val discount_badge_bg_colour_object: ColourObject? = null,
    val discount_badge_text_colour_object: ColourObject? = null,
    val show_out_of_stock_bool: Int? = null,
    val show_discount_percentage_bool: Int? = null,
    val show_add_to_cart_on_listing_page: Int? = null,
    val show_center_crop_images_on_listing_page: Int? = null,
    val image_shape_on_listing_page: String? = null,
    val image_ratio_on_listing_page: String? = null,
    /** 1: card images prefer the full-size picture. */
    val fit_image_horizontally: Int? = null,
    val show_images_in_gallery: Int? = null,
    val show_related_products_bool: Int? = null,
    val filter_related_products_by_on_detail_page: String? = null,
    val show_additional_information_bool: Int? = null,
    val show_additional_information_as_list_on_detail_page: Int? = null,
)

/**
 * The same shape as the dashboard's ColorObject, but a separate type, so values of one can't be
 * passed as the other.
 */
data class ColourObject(val app_data: ColourData? = null)

/**
 * The colour's stops: one for a plain colour, several for a gradient. Unlike the dashboard's
 * ColorData, it has no angle.
 */
data class ColourData(val colors: List<ColourStop>? = null)

/**
 * position defaults to 0f, where the dashboard's ColorStop leaves it null.
 */
data class ColourStop(val hex: String? = null, val position: Float = 0f)

/**
 * disable_login_signup_module is an Int flag, null when not given.
 */
data class GeneralSettings(val disable_login_signup_module: Int? = null)

/** Ads: implementation_version "1" (or none) reads the per-page toggles and ad lists below. */
data class AppMonetization(val implementation_version: String? = null, val android: AndroidMonetization? = null)

/**
 * The Android ad setup for two pages, categories and product detail, each with a toggle and a list
 * of ad units.
 */
data class AndroidMonetization(
    val product_categories_page_toggle: Int? = null,
    val product_categories_page_ads: List<AdUnit>? = null,
    val product_detail_page_toggle: Int? = null,
    val product_detail_page_ads: List<AdUnit>? = null,
)

/**
 * One ad unit: its id and the position string it is placed by, both nullable.
 */
data class AdUnit(val ad_unit_id: String? = null, val ad_position: String? = null)

/**
 * Add-on statuses: white_label_feature holds its status directly, while the in-app purchase status
 * sits deeper, under iap.
 */
data class SubscriptionAddOns(val iap: Iap? = null, val white_label_feature: AddOnStatus? = null)

/**
 * The in-app purchase status is reached through iap.data.android.status; any step may be null.
 */
data class Iap(val data: IapData? = null)

data class IapData(val android: AddOnStatus? = null)

/**
 * An add-on's status as an Int, null when not given.
 */
data class AddOnStatus(val status: Int? = null)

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
    val api_ams_wc_post_product_review: ApiEndpoint? = null,
    val api_ams_wc_get_products: ApiEndpoint? = null,
    val api_ams_wc_get_search_products: ApiEndpoint? = null,
    val api_ams_wc_post_create_iap_order: ApiEndpoint? = null,
    val api_ams_wc_get_orders: ApiEndpoint? = null,
    val api_ams_wc_post_order_details: ApiEndpoint? = null,
    val api_ams_wc_post_verify_purchase: ApiEndpoint? = null,
    val api_ams_wc_post_wishlist_add: ApiEndpoint? = null,
    val api_ams_wc_post_wishlist_remove: ApiEndpoint? = null,
    val api_ams_get_custom_search: ApiEndpoint? = null,
    val api_ams_wc_get_wishlist: ApiEndpoint? = null,
    val api_ams_wc_post_register: ApiEndpoint? = null,
    val api_ams_wc_post_login: ApiEndpoint? = null,
    val api_ams_wc_post_verify_user: ApiEndpoint? = null,
    val api_ams_wc_post_forgot_password: ApiEndpoint? = null,
    val api_ams_wc_post_change_password: ApiEndpoint? = null,
    val api_ams_wc_get_user_profile: ApiEndpoint? = null,
    val api_ams_wc_post_update_user_profile: ApiEndpoint? = null,
    val api_ams_wc_delete_user: ApiEndpoint? = null,
    val api_ams_wc_get_auth_cookies: ApiEndpoint? = null,
    val api_ams_wp_get_categories: ApiEndpoint? = null,
    val api_ams_wp_get_pages: ApiEndpoint? = null,
    val api_ams_wp_get_posts: ApiEndpoint? = null,
    val api_ams_wc_post_verify_cart_items: ApiEndpoint? = null,
    val api_ams_wc_post_effective_reward_discount: ApiEndpoint? = null,
    val api_ams_wc_get_countries: ApiEndpoint? = null,
    val api_ams_wc_get_checkout_fields: ApiEndpoint? = null,
    val api_ams_wc_post_shipping_methods: ApiEndpoint? = null,
    val api_ams_wc_get_payment_methods: ApiEndpoint? = null,
    val api_ams_wc_post_create_order: ApiEndpoint? = null,
)

/**
 * Wraps one endpoint's full address in apiUrl, which is null when the store sent none.
 */
data class ApiEndpoint(val apiUrl: String? = null)

/**
 * These aliases are ApiEndpoint itself, not new types, so they add no fields of their own.
 */
typealias ApiAmsWcGetCoupon = ApiEndpoint

typealias ApiAmsWcGetProductAttributesAndTerms = ApiEndpoint

typealias ApiAmsWcGetSearchProducts = ApiEndpoint
