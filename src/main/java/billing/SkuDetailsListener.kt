package billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

/** The store's answer to a product query, the found products as a list (null when the query failed). */
fun interface SkuDetailsListener : SkuDetailsResponseListener {
  fun onSkuDetailsResult(result: BillingResult, details: ArrayList<SkuDetails>?)

  override fun onSkuDetailsResponse(result: BillingResult, details: MutableList<SkuDetails>?) = onSkuDetailsResult(result, details?.let { ArrayList(it) })
}
