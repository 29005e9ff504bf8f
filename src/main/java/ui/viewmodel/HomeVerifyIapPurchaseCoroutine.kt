package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.iap.IAPModel
import app.repository.verifyIapPurchaseCall

/**
 * The verification result, success or failure, is posted to logout.
 */
suspend fun HomeViewModel.verifyIAPPurchase(purchaseToken: String, iapModel: IAPModel) {
    val result = BaseRepository.safeApiCall(verifyIapPurchaseCall(repository, purchaseToken, iapModel))
    logout.value = result
}
