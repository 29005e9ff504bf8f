package ui.viewmodel

import app.base.BaseRepository
import app.repository.RewardsPointsFetcher

/**
 * Posts the result for userId to rewards, failures included.
 */
suspend fun RewardsViewModel.getPointsAndRewards(userId: String) {
    val result = BaseRepository.safeApiCall { RewardsPointsFetcher(repository, userId)() }
    rewards.value = result
}
