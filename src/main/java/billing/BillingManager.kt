/*
 * Wraps a Play Billing client: construction starts the connection, store updates reach onPurchase
 * one purchase at a time, and the other methods pass straight to the client.
 */
package billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** The store's billing: connects on creation; purchases go to [onPurchase]. */
class BillingManager(context: Context, private val onPurchase: (Purchase) -> Unit) {
  /**
   * A null purchase list is skipped, and the response code is not checked.
   */
  private val client = BillingClient.newBuilder(context)
      .setListener { _, purchases -> purchases?.forEach(onPurchase) }
      .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
      .build()

  /** Where the store's answers are handed on (see PurchaseUpdateListener). */
  @JvmField
  val scope: CoroutineScope = MainScope()

  init {
    // Neither callback acts, so isReady is the only way to learn whether the connection is up.
    client.startConnection(object : BillingClientStateListener {
      override fun onBillingSetupFinished(result: BillingResult) {}

      override fun onBillingServiceDisconnected() {}
    })
  }

  fun isReady() = client.isReady

  /**
   * The answer arrives later on the listener, not as a return value.
   */
  fun querySkuDetails(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = client.querySkuDetailsAsync(params, listener)

  /**
   * Returns only the result of starting the flow; the purchase itself comes later through
   * onPurchase.
   */
  fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult = client.launchBillingFlow(activity, params)
}
