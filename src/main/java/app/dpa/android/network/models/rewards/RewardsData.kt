package app.dpa.android.network.models.rewards

/** The points-and-rewards settings; the ratio is "points:amount". */
data class RewardsData(
    val wc_points_rewards_earn_points_ratio: String = "",
    val wc_points_rewards_earn_points_rounding: String = "",
    val wc_points_rewards_single_product_message: String = "",
)

class EffectiveRewardsDiscountModel

class RewardDiscountModel
