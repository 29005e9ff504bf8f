package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.iap.IAPModel
import app.repository.verifyIAPPurchase

class VerifyIapPurchaseContinuation(
    private val viewModel: WishListViewModel,
    private val url: String,
    private val model: IAPModel
) {

    suspend fun execute() {
        // The safeApiCall result, success or not, goes to observers through setValue, so execute
        // needs the main thread.
        viewModel.verifyIapLiveData.value =
            BaseRepository.safeApiCall {
                viewModel.repository.verifyIAPPurchase(url, model)
            }
    }
}
