package ui.viewmodel

import app.base.BaseRepository
import app.repository.getRewardsAndPoints

/**
 * Posts the result for url to rewardsResult, including failures.
 */
suspend fun ProductDetailsViewModel.getPointsAndRewards(url: String) {
    val result = BaseRepository.safeApiCall {
        repository.getRewardsAndPoints(
            url
        )
    }
    rewardsResult.value = result
}
