package ui.viewmodel

import app.base.BaseRepository

/**
 * Posts the result whether it succeeded or failed, so orderResult observers handle both.
 */
suspend fun ProductDetailsViewModel.createOrder(
    productId: String,
    paramsVariantParams: java.util.HashMap<String, Any>,
    createOrderParams: String
) {
    val result = BaseRepository.safeApiCall {
        repository.api.createOrder(productId, repository.buildParams(createOrderParams), paramsVariantParams)
    }
    orderResult.value = result
}
