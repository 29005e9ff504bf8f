package ui.viewmodel

import app.base.BaseRepository

/**
 * Posts the result whether it succeeded or failed, so orderResult observers handle both.
 */
suspend fun ProductDetailsViewModel.createOrder(
    url: String,
    body: java.util.HashMap<String, Any>,
    token: String
) {
    val result = BaseRepository.safeApiCall {
        repository.api.createOrder(url, repository.buildParams(token), body)
    }
    orderResult.value = result
}
