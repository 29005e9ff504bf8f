package app.productdetail

import androidx.fragment.app.Fragment

/** The cart screen: items, totals, coupons and reward points. Its content comes with its own job. */
class RewardsFragment : Fragment()

/** The name the detail screen opens the cart by. */
typealias CartFragment = RewardsFragment
