package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.iap.IAPModel
import app.repository.verifyIAPPurchase

/**
 * The verification result, success or failure, is posted to purchaseResult.
 */
suspend fun HomeViewModel.verifyIAPPurchase(url: String, iapModel: IAPModel) {
    val result = BaseRepository.safeApiCall { repository.verifyIAPPurchase(url, iapModel) }
    purchaseResult.value = result
}
