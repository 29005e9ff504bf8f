package ui.viewmodel

import app.base.BaseRepository

/**
 * Posts the result whether it succeeded or failed, so liveData observers handle both.
 */
suspend fun ProductDetailsViewModel.createOrder(
    productId: String,
    paramsVariantParams: java.util.HashMap<String, Any>,
    createOrderParams: String
) {
    val result = BaseRepository.safeApiCall {
        repository.api.createOrder(productId, repository.buildParams(createOrderParams), paramsVariantParams)
    }
    liveData.value = result
}
