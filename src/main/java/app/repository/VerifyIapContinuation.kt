package app.repository

import app.dpa.android.network.models.iap.IAPModel

/**
 * The IAPModel is passed whole as the verification payload.
 */
suspend fun ProductListRepository.verifyIAPPurchase(
    tag: String,
    totalCost: IAPModel
) = api.postInAppPurchase(
    tag, buildParams(), totalCost
)
