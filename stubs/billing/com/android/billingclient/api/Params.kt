// Stand-in for Google Play's billing client: its results, products, purchases and request
// parameters (see BillingClient.kt).
package com.android.billingclient.api

class BillingResult(val responseCode: Int)

/** A product as the store offers it; [price] is the store's formatted price. */
class SkuDetails(
    val sku: String,
    val type: String,
    val title: String,
    val price: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
) {
  /** The price before any introductory offer: the stand-in has none, so the price itself. */
  val originalPrice: String get() = price
}

class Purchase(val sku: String, val purchaseToken: String, val purchaseState: Int, val obfuscatedAccountId: String?) {
  object PurchaseState {
    const val UNSPECIFIED_STATE = 0
    const val PURCHASED = 1
    const val PENDING = 2
  }
}

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {
  class Builder internal constructor() {
    private var skus: List<String> = emptyList()
    private var type = ""

    fun setSkusList(skus: List<String>) = apply { this.skus = ArrayList(skus) }

    fun setType(type: String) = apply { this.type = type }

    fun build() = SkuDetailsParams(skus, type)
  }

  companion object {
    @JvmStatic
    fun newBuilder() = Builder()
  }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails, val obfuscatedAccountId: String?) {
  class Builder internal constructor() {
    private var details: SkuDetails? = null
    private var accountId: String? = null

    fun setSkuDetails(details: SkuDetails) = apply { this.details = details }

    fun setObfuscatedAccountId(id: String) = apply { accountId = id }

    fun build() = BillingFlowParams(details ?: error("setSkuDetails is required"), accountId)
  }

  companion object {
    @JvmStatic
    fun newBuilder() = Builder()
  }
}

class PendingPurchasesParams private constructor() {
  class Builder internal constructor() {
    fun enableOneTimeProducts() = this

    fun build() = PendingPurchasesParams()
  }

  companion object {
    @JvmStatic
    fun newBuilder() = Builder()
  }
}
