package app.productdetail

import androidx.fragment.app.Fragment

/** The cart screen (its totals, coupons and reward points) that screens open. */
class RewardsFragment : Fragment()

/** The name the detail screen opens the cart by. */
typealias CartFragment = RewardsFragment
