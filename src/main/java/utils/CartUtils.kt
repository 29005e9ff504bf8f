package utils

import android.content.Context
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.settings.SettingsData
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

// TEMPORARY until the product detail branch lands its utils.CartUtils: its formatPrice, here as the
// cart needs it, and the cart's appliedRewards (keep that one when joining); the wishlist's
// getPrices and getVariationInfo.
object CartUtils {
  /** The discount the applied reward points give, as a plain amount; "" when none are applied. */
  @JvmField
  var appliedRewards = ""

  /** The regular price and the price to pay, as the shop sends them (plain numbers). */
  fun getPrices(value: Value, defaultData: DefaultData): Pair<String, String> = Pair(value.regular_price ?: "", value.price ?: "")

  private fun setting(settings: SettingsData?, id: String) = settings?.lastOrNull { it.id == id }?.value?.toString()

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

  /**
   * The product's stock text by the shop's stock format ("always", "low_amount" or "no_amount"),
   * and whether it is in stock. A product whose stock isn't counted gets no amount.
   */
  fun getVariationInfo(context: Context, value: Value, productId: String): Pair<String?, Boolean> {
    if (value.stock_status == "outofstock") return Pair("Out of stock", false)
    val quantity = value.stock_quantity
    val counted = quantity != null && (productId == "always" || (productId == "low_amount" && quantity <= 2))
    return Pair(if (counted) "$quantity in stock" else "In stock", true)
  }
}
