package app.productdetail

import app.dpa.android.BaseApplication
import com.android.billingclient.api.SkuDetailsParams
import common.Lists
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Whether a product may go to the cart: with in-app purchases on, a product the store sells as an
 * in-app product may not (it is bought through the store). [callback] hears the answer on the main
 * thread.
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
      scope.launch(Dispatchers.Main) { callback(true) }
      return
    }
    val params = SkuDetailsParams.newBuilder().setSkusList(Lists.of(iapId)).setType("inapp").build()
    billing.querySkuDetails(params) { _, details ->
      scope.launch(Dispatchers.Main) { callback(details.isNullOrEmpty()) }
    }
  }
}
