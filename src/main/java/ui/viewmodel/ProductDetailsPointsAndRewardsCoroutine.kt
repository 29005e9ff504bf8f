package ui.viewmodel

import app.base.BaseRepository
import app.repository.RewardsAndPointsContinuation

/**
 * Posts the result for productId to pointsAndRewards, including failures.
 */
suspend fun ProductDetailsViewModel.getPointsAndRewards(productId: String) {
    val result = BaseRepository.safeApiCall(
        RewardsAndPointsContinuation(
            repository,
            productId
        )
    )
    pointsAndRewards.value = result
}
