// Stand-in for the Play Console's product catalogue of the billing client stand-in (BillingClient.kt):
// the in-app products the store offers, read from a JSON file.
package com.android.billingclient.api

import com.google.gson.JsonParser
import java.io.File
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

internal object Catalogue {
  /**
   * The products of the file by id: `{"products": [{"id", "type", "title", "price_micros", "currency"}]}`.
   * No file means the store offers nothing.
   */
  fun read(): Map<String, SkuDetails> {
    val file = File(System.getProperty("billing.catalogue") ?: "stubs/billing/catalogue.json")
    if (!file.isFile) return emptyMap()
    val root = JsonParser.parseString(file.readText()).asJsonObject
    return root.getAsJsonArray("products").map { it.asJsonObject }.associate { p ->
      val micros = p.get("price_micros").asLong
      val currency = p.get("currency").asString
      val format = NumberFormat.getCurrencyInstance(Locale.US).apply { this.currency = Currency.getInstance(currency) }
      val price = format.format(micros / 1_000_000.0)
      p.get("id").asString to SkuDetails(p.get("id").asString, p.get("type").asString, p.get("title").asString, price, micros, currency)
    }
  }
}
