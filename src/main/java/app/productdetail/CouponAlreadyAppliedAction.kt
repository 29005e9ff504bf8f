package app.productdetail

/** After telling that the coupon is already applied: the field is cleared for another code. */
class CouponAlreadyAppliedAction(private val fragment: CouponFragment) : () -> Unit {
  override fun invoke() {
    fragment.resetApply()
    fragment.getBinding().couponEditText.text?.clear()
  }
}
