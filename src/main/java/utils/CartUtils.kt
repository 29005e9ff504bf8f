package utils

import android.content.Context
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.settings.SettingsData

// TEMPORARY until the product detail branch lands its utils.CartUtils.
object CartUtils {
  fun getPrices(value: Value, defaultData: DefaultData): Pair<String, String> = Pair(value.regular_price ?: "", value.price ?: "")

  fun formatPrice(text: String, settings: SettingsData?, currencySymbol: String): String =
      text.toDoubleOrNull()?.let { currencySymbol + String.format("%.2f", it) } ?: text

  fun getVariationInfo(context: Context, value: Value, productId: String): Pair<String?, Boolean> =
      if (value.stock_status == "outofstock") Pair("Out of stock", false) else Pair("In stock", true)
}
