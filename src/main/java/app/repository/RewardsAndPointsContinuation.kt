package app.repository

import app.dpa.android.network.models.rewards.RewardsData

suspend fun ProductDetailsRepository.getRewardsAndPoints(productId: String): RewardsData {
    return api.getRewards(
        url = productId,
        headers = buildParams()
    )
}
