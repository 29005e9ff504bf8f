package ui.viewmodel

import app.base.BaseRepository

/**
 * Posts the result for url to rewards, including failures.
 */
suspend fun CartViewModel.getPointsAndRewards(
    url: String
) {
    val result = BaseRepository.safeApiCall { repository.api.getRewards(url, repository.buildParams()) }
    rewards.value = result
}
