// Stand-in for Google Play's billing client: its listener interfaces (see BillingClient.kt).
package com.android.billingclient.api

fun interface PurchasesUpdatedListener {
  fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface SkuDetailsResponseListener {
  fun onSkuDetailsResponse(result: BillingResult, details: MutableList<SkuDetails>?)
}

interface BillingClientStateListener {
  fun onBillingSetupFinished(result: BillingResult)

  fun onBillingServiceDisconnected()
}
