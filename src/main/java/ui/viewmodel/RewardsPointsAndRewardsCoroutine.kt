package ui.viewmodel

import app.base.BaseRepository
import app.repository.RewardsPointsFetcher

/**
 * Posts the result for url to rewards, failures included.
 */
suspend fun RewardsViewModel.getPointsAndRewards(url: String) {
    val result = BaseRepository.safeApiCall { RewardsPointsFetcher(repository, url)() }
    rewards.value = result
}
