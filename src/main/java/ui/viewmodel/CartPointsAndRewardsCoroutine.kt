package ui.viewmodel

import app.base.BaseRepository
import app.repository.cartPointsAndRewardsCall

/**
 * Posts the result for userId to rewards, including failures.
 */
suspend fun CartViewModel.getPointsAndRewards(
    userId: String
) {
    val result = BaseRepository.safeApiCall(cartPointsAndRewardsCall(repository, userId))
    rewards.value = result
}
