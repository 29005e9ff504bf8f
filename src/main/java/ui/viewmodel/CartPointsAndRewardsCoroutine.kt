package ui.viewmodel

import app.base.BaseRepository

/**
 * Posts the result for userId to rewards, including failures.
 */
suspend fun CartViewModel.getPointsAndRewards(
    userId: String
) {
    val result = BaseRepository.safeApiCall { repository.api.getRewards(userId, repository.buildParams()) }
    rewards.value = result
}
