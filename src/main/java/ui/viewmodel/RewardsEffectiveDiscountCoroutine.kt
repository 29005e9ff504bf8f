package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.rewards.EffectiveRewardsDiscountModel
import app.repository.EffectiveDiscountFetcher

/**
 * Posts the fetch result for url to rewardDiscounts, whether it succeeded or failed.
 */
suspend fun RewardsViewModel.getEffectiveDiscount(
    url: String,
    discountModel: EffectiveRewardsDiscountModel
) {
    val result = BaseRepository.safeApiCall {
        EffectiveDiscountFetcher(
            repository, url, discountModel
        )()
    }
    rewardDiscounts.value = result
}
