package app.productdetail

import app.dpa.android.BaseApplication
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Whether the store sells a product in-app (with in-app purchases on), so that it is bought
 * through the store and may not go to the cart; [callback] hears true for such a product, on the
 * main thread, as the other screens' checkIap answer.
 */
class CheckIapCoroutine(
    private val iapEnabled: Boolean,
    private val fragment: ProductDetailFragment,
    private val iapId: String,
    private val callback: (Boolean) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val billing = (fragment.requireApplication() as BaseApplication).getBillingManager()
    if (!iapEnabled || !billing.isReady()) {
      scope.launch(Dispatchers.Main) { callback(false) }
      return
    }
    val params = SkuDetailsParams.newBuilder().setSkusList(arrayListOf(iapId)).setType("inapp").build()
    // The billing client answers on the main thread, once this coroutine has ended.
    billing.querySkuDetails(params) { _, details -> callback(!details.isNullOrEmpty()) }
  }
}
