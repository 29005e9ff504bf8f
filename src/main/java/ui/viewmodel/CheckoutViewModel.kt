package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.cart.CouponModelElement

/**
 * What the cart carries on to checkout: the applied coupons and the discount they give, and the
 * reward points redeemed. Shared by the activity's screens.
 */
class CheckoutViewModel : ViewModel() {
  @JvmField
  val appliedCoupons = ArrayList<CouponModelElement>()
  @JvmField
  val couponDiscount = CheckoutValue(0f)
  @JvmField
  val rewardsPoints = CheckoutValue("0")
  /** Whether the order may be placed: an address is set and chosen for it. */
  val canSubmit = MutableLiveData(false)
}

/** One checkout amount; update replaces it. */
class CheckoutValue<T>(var value: T) {
  fun update(newValue: T) {
    value = newValue
  }
}
