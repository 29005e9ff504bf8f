// Stand-in for Google Play's billing client (com.android.billingclient:billing): the Play billing
// service is a host that isn't here. Only the members the app calls. The store's in-app products
// come from the catalogue file (catalogue.json beside this folder, or the file the system property
// `billing.catalogue` names); a purchase flow ends with no purchase unless test code has set
// [BillingClient.answerPaid].
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import java.util.UUID

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

  object BillingResponseCode {
    const val OK = 0
    const val USER_CANCELED = 1
    const val SERVICE_DISCONNECTED = -1
    const val ITEM_UNAVAILABLE = 4
  }

  class Builder internal constructor() {
    private var listener: PurchasesUpdatedListener? = null

    fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

    fun enablePendingPurchases(params: PendingPurchasesParams) = apply {}

    fun build() = BillingClient(listener)
  }

  private val main = Handler(Looper.getMainLooper())
  private val offered = HashMap<String, SkuDetails>()

  var isReady = false
    private set

  /** Connects to the store: its catalogue is read, and [listener] hears OK on the main thread. */
  fun startConnection(listener: BillingClientStateListener) {
    main.post {
      offered.clear()
      offered.putAll(Catalogue.read())
      isReady = true
      listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }
  }

  /** The store's details of the asked products of the asked type; unknown ids are left out. */
  fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
    main.post {
      if (!isReady) {
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null)
        return@post
      }
      val found = params.skusList.mapNotNull { offered[it] }.filter { it.type == params.skuType }
      listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), found.toMutableList())
    }
  }

  /**
   * Shows the store's purchase sheet. Here the buyer never pays: the flow ends cancelled with no
   * purchase, unless test code has set [answerPaid], when the product is bought.
   */
  fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
    if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
    val details = params.skuDetails
    if (offered[details.sku] == null) return BillingResult(BillingResponseCode.ITEM_UNAVAILABLE)
    val paid = answerPaid
    main.post {
      if (paid) {
        val purchase = Purchase(details.sku, "token-" + UUID.randomUUID(), Purchase.PurchaseState.PURCHASED, params.obfuscatedAccountId)
        listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
      } else {
        listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
      }
    }
    return BillingResult(BillingResponseCode.OK)
  }

  companion object {
    /** Whether the buyer pays in the purchase sheet; only test code sets it. */
    @JvmStatic
    @set:VisibleForTesting
    var answerPaid = false

    @JvmStatic
    fun newBuilder(context: Context) = Builder()
  }
}
