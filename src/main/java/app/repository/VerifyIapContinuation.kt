/*
 * Posts the IAPModel to url with token-less buildParams() values.
 */
package app.repository

import app.dpa.android.network.models.iap.IAPModel

suspend fun ProductListRepository.verifyIAPPurchase(
    url: String,
    purchase: IAPModel
) = api.postInAppPurchase(
    url, buildParams(), purchase
)
