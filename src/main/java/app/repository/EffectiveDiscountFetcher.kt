/*
 * Posts the given discount model to url on the rewards API, with headers from the repository's
 * buildParams, on each invoke.
 */
package app.repository

import app.dpa.android.network.models.rewards.EffectiveRewardsDiscountModel

class EffectiveDiscountFetcher(
    private val repository: RewardsRepository,
    private val url: String,
    private val discountModel: EffectiveRewardsDiscountModel,
) {
    suspend operator fun invoke() = repository.api.getEffectiveRewardDiscount(
        url = url,
        headers = repository.buildParams(),
        body = discountModel
    )
}
