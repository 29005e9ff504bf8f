package app.ui.adapters

import billing.BillingManager
import com.android.billingclient.api.SkuDetails
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One product of the store's answer (PurchaseUpdateListener): when it is the one asked for, its
 * details go to the callback on the main thread.
 */
class SkuPurchaseTask(
    @Suppress("UNUSED_PARAMETER") billing: BillingManager,
    private val id: String,
    private val purchaseDetails: (SkuDetails) -> Unit,
    private val details: SkuDetails,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (details.sku != id) return
    withContext(Dispatchers.Main) { purchaseDetails(details) }
  }
}
