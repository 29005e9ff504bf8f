package app.dpa.android.network.models.asyncDashboard

/** The home dashboard: its sections in order. */
class DashboardData : ArrayList<DashboardDataItem>()

/**
 * One home section: item_type says what value holds (product_categories: category tiles, *_products:
 * products, *_blogs: posts), style how the category tiles look.
 */
data class DashboardDataItem(
    val label: String? = null,
    val item_type: String? = null,
    val style: Style? = null,
    val value: List<Value>? = null,
)

/** How a category tiles section looks. */
data class Style(
    val product_categories_type: Int? = null,
    val product_categories_columns: Int? = null,
    val product_categories_shape: String? = null,
    val show_product_category_name: Any? = null,
    val categories_text_font_color: String? = null,
    val categories_text_font_color_object: ColorObject? = null,
    val categories_solid_text_color: String? = null,
    val categories_solid_text_color_object: ColorObject? = null,
    val categories_solid_bg_color: String? = null,
    val categories_solid_bg_color_object: ColorObject? = null,
)

/** A colour set in the app builder: one colour, or the stops of a gradient. */
data class ColorObject(val app_data: ColorData? = null)

data class ColorData(val colors: List<ColorStop>? = null, val angle: Float? = null)

data class ColorStop(val hex: String? = null, val position: Float? = null)
