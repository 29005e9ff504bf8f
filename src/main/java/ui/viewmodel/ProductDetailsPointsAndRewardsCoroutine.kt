package ui.viewmodel

import app.base.BaseRepository
import app.repository.getRewardsAndPoints

/**
 * Posts the result for productId to rewardsResult, including failures.
 */
suspend fun ProductDetailsViewModel.getPointsAndRewards(productId: String) {
    val result = BaseRepository.safeApiCall {
        repository.getRewardsAndPoints(
            productId
        )
    }
    rewardsResult.value = result
}
