package app.dpa.android.network.models.rewards

/** The points-and-rewards settings; the ratio is "points:amount". A known user also gets the balance. */
data class RewardsData(
    val wc_points_rewards_earn_points_ratio: String = "",
    val wc_points_rewards_earn_points_rounding: String = "",
    val wc_points_rewards_single_product_message: String = "",
    val points_balance: Int = 0,
    val points_value: String = "",
)

/** What the user's points may take off a cart: the user, the points offered and the cart's subtotal. */
data class EffectiveRewardsDiscountModel(val user_id: Int, val points: Int, val subtotal: String)

/** The discount the points give and the points it uses. */
data class RewardDiscountModel(val discount: String = "", val points_used: Int = 0)
