package app.productdetail

/** After the prompt for a code: the coupon form takes one again. */
class AddCouponPromptAction(private val fragment: CouponFragment) : () -> Unit {
  override fun invoke() {
    fragment.resetApply()
    fragment.getBinding().couponEditText.requestFocus()
  }
}
