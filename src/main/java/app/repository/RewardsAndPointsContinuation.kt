/*
 * Fetches the RewardsData at url, sending the shared buildParams map as headers.
 */
package app.repository

import app.dpa.android.network.models.rewards.RewardsData

suspend fun ProductDetailsRepository.getRewardsAndPoints(url: String): RewardsData {
    return api.getRewards(
        url = url,
        headers = buildParams()
    )
}
