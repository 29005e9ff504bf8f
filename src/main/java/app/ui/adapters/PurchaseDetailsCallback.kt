package app.ui.adapters

import com.android.billingclient.api.SkuDetails

/** Hears the store's details of the product asked for (see BillingManager.queryProductDetails). */
class PurchaseDetailsCallback(private val onDetails: (SkuDetails) -> Unit) : (SkuDetails) -> Unit {
  override fun invoke(details: SkuDetails) = onDetails(details)
}
