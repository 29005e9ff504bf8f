package ui.viewmodel

import app.base.BaseRepository
import app.repository.createOrderCall

/**
 * Posts the result whether it succeeded or failed, so liveData observers handle both.
 */
suspend fun ProductDetailsViewModel.createOrder(
    productId: String,
    paramsVariantParams: java.util.HashMap<String, Any>,
    createOrderParams: String
) {
    val result = BaseRepository.safeApiCall(
        createOrderCall(repository, productId, createOrderParams, paramsVariantParams)
    )
    liveData.value = result
}
