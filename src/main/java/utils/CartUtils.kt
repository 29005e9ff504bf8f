package utils

import android.content.Context
import android.net.ConnectivityManager
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.settings.SettingsData
import app.network.PrefsHelper
import app.productdetail.AMSSocialFragment
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import android.text.Html

/**
 * The product and cart helpers: prices as the shop's settings show them, stock texts, the
 * connection, the login and the notes screens leave about the wishlist.
 */
object CartUtils {
  /** The discount the applied reward points give, as a plain amount; "" when none are applied. */
  @JvmField
  var appliedRewards = ""

  /** Set when another screen changed the wishlist, so the detail screen reads it again. */
  var wishlistUpdated = false
  var pendingWishlistUpdate = false
  /** The screen on top, by name. */
  var currentScreen = ""

  val isLoggedIn: Boolean
    get() = PrefsHelper.appContext?.let { AMSSocialFragment.isLoggedIn(it) } == true

  /** The wishlist needs a signed-in user. */
  val showWishlist get() = isLoggedIn

  @Suppress("DEPRECATION")
  fun isNetworkAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
  }

  fun isConnected(context: Context) = isNetworkAvailable(context)

  /** The regular price and the price to pay, as the shop sends them (plain numbers). */
  fun getPrices(value: Value, defaultData: DefaultData): Pair<String, String> {
    val current = value.ams_price_to_display?.takeIf { it.isNotEmpty() } ?: value.price ?: ""
    return Pair(value.regular_price ?: "", current)
  }

  private fun setting(settings: SettingsData?, id: String) = settings?.lastOrNull { it.id == id }?.value?.toString()

  /** The number in a price text, with the symbol and separators of the shop's settings. */
  fun parsePrice(text: String, settings: SettingsData?, currencySymbol: String): Double {
    val thousands = setting(settings, "woocommerce_price_thousand_sep") ?: ","
    val decimal = setting(settings, "woocommerce_price_decimal_sep") ?: "."
    var number = text.replace(currencySymbol, "").trim()
    if (thousands.isNotEmpty()) number = number.replace(thousands, "")
    return number.replace(decimal, ".").replace(Regex("[^0-9.\\-]"), "").toDoubleOrNull() ?: 0.0
  }

  /** A plain price as the shop shows it: decimals, separators and the symbol's place. "" stays "". */
  @JvmStatic
  fun formatPrice(text: String, settings: SettingsData?, currencySymbol: String): String {
    val amount = text.trim().toDoubleOrNull() ?: return text
    val decimals = setting(settings, "woocommerce_price_num_decimals")?.toIntOrNull() ?: 2
    val symbols = DecimalFormatSymbols()
    symbols.decimalSeparator = (setting(settings, "woocommerce_price_decimal_sep") ?: ".").firstOrNull() ?: '.'
    val thousands = setting(settings, "woocommerce_price_thousand_sep") ?: ","
    symbols.groupingSeparator = thousands.firstOrNull() ?: ','
    val format = DecimalFormat("#,##0" + (if (decimals > 0) "." + "0".repeat(decimals) else ""), symbols)
    format.isGroupingUsed = thousands.isNotEmpty()
    val number = format.format(amount)
    return when (setting(settings, "woocommerce_currency_pos")) {
      "right" -> number + currencySymbol
      "right_space" -> "$number $currencySymbol"
      "left_space" -> "$currencySymbol $number"
      else -> currencySymbol + number
    }
  }

  /** The same, with the shop's settings and currency as stored. */
  fun formatPrice(context: Context, text: String): String {
    val data = ApiData.instance ?: ApiData().also { ApiData.instance = it }
    val symbol = Html.fromHtml(data.getDefaultData(context).currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
    return formatPrice(text, data.getSettingsData(context), symbol)
  }

  /**
   * The product's stock text by the shop's stock format ("always", "low_amount" or "no_amount"),
   * and whether it is in stock. A product whose stock isn't counted gets no amount.
   */
  fun getVariationInfo(context: Context, value: Value, productId: String): Pair<String?, Boolean> {
    if (value.stock_status == "outofstock") return Pair(context.getString(R.string.out_of_stock), false)
    val quantity = value.stock_quantity
    val text = if (quantity != null && (productId == "always" || (productId == "low_amount" && quantity <= 2))) {
      context.getString(R.string.in_stock_count, quantity)
    } else {
      context.getString(R.string.in_stock)
    }
    return Pair(text, true)
  }

  /** The list order of a sort choice: (orderby, order). */
  fun getSortFilters(sort: String): Pair<String, String> = when (sort) {
    "price" -> Pair("price", "asc")
    "price-desc" -> Pair("price", "desc")
    "popularity" -> Pair("popularity", "desc")
    "rating" -> Pair("rating", "desc")
    "title" -> Pair("title", "asc")
    else -> Pair("date", "desc")
  }
}
