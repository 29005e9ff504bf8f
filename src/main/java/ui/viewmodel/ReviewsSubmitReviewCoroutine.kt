package ui.viewmodel

import app.base.BaseRepository
import app.repository.submitReviewCall

/**
 * Success and failure alike land in liveData, so observers must check which.
 */
suspend fun ReviewsViewModel.submitReview(
    productId: String,
    reviewParams: java.util.HashMap<String, Any>
) {
    val result = BaseRepository.safeApiCall(submitReviewCall(repository, productId, reviewParams))
    liveData.value = result
}
