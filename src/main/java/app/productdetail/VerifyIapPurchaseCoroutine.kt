package app.productdetail

import app.dpa.android.network.models.iap.IAPModel
import kotlinx.coroutines.CoroutineScope
import ui.viewmodel.ProductDetailState
import ui.viewmodel.verifyIapPurchaseCoroutine

/** Has the server verify a purchase; the answer goes to the view model's purchaseResult. */
class VerifyIapPurchaseCoroutine(
    private val viewModel: ProductDetailState,
    private val url: String,
    private val purchase: IAPModel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) = viewModel.verifyIapPurchaseCoroutine(url, purchase)
}
