/*
 * Verifies an in-app purchase by running VerifyIapPurchaseCall with the url and IAPModel through
 * safeApiCall, publishing the outcome in purchaseResult.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.iap.IAPModel
import app.repository.VerifyIapPurchaseCall

suspend fun ProductDetailsViewModel.verifyIapPurchaseCoroutine(url: String, iapModel: IAPModel) {
    // Whatever safeApiCall returns, failure included, replaces purchaseResult's value.
    purchaseResult.apply { value = BaseRepository.safeApiCall { VerifyIapPurchaseCall(repository, url, iapModel)() } }
}
