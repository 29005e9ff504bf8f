package ui.viewmodel

import app.base.BaseRepository

/**
 * Success and failure alike land in liveData, so observers must check which.
 */
suspend fun ReviewsViewModel.submitReview(
    productId: String,
    reviewParams: java.util.HashMap<String, Any>
) {
    val result = BaseRepository.safeApiCall { repository.api.submitReview(productId, reviewParams, repository.buildParams()) }
    liveData.value = result
}
