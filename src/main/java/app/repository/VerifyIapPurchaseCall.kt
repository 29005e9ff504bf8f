/*
 * Sends the held IAPModel to url through postInAppPurchase, together with the common parameters
 * from buildParams.
 */
package app.repository

import app.dpa.android.network.models.iap.IAPModel

class VerifyIapPurchaseCall(
    private val repository: ProductDetailsRepository,
    private val url: String,
    private val purchaseModel: IAPModel
) {
    suspend operator fun invoke() = repository.api.postInAppPurchase(url, repository.buildParams(), purchaseModel)
}
