package app.dpa.android.network.models.defaultData

/** The app builder's look and switches for the app (theme in the default data). */
data class Theme(
    val app_settings: AppSettings? = null,
    val app_monetization: AppMonetization? = null,
    val subscription_add_ons: SubscriptionAddOns? = null,
)

data class AppSettings(
    val general_settings: GeneralSettings? = null,
    val product_settings: ProductSettings? = null,
    val post_settings: PostSettings? = null,
)

data class GeneralSettings(val disable_login_signup_module: Int? = null)

/** The product screens' switches: 1 is on. */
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
    val show_images_in_gallery: Int? = null,
    val show_related_products_bool: Int? = null,
    val filter_related_products_by_on_detail_page: String? = null,
    val show_additional_information_bool: Int? = null,
    val show_additional_information_as_list_on_detail_page: Int? = null,
)

data class ColourObject(val app_data: ColourData? = null)

data class ColourData(val colors: List<ColourStop>? = null)

data class ColourStop(val hex: String? = null, val position: Float = 0f)

data class AppMonetization(val implementation_version: String? = null, val android: AndroidMonetization? = null)

data class AndroidMonetization(
    val product_detail_page_toggle: Int? = null,
    val product_detail_page_ads: List<AdPlacement>? = null,
)

data class AdPlacement(val ad_unit_id: String? = null, val ad_position: String? = null)

data class SubscriptionAddOns(val iap: Iap? = null, val white_label_feature: AddOnStatus? = null)

data class Iap(val data: IapData? = null)

data class IapData(val android: AddOnStatus? = null)

data class AddOnStatus(val status: Int? = null)
