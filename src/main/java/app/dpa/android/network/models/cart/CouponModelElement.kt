package app.dpa.android.network.models.cart

/** A coupon: its code, "percent", "fixed_cart" or "fixed_product", and the amount. */
data class CouponModelElement(val code: String? = null, val discount_type: String? = null, val amount: String? = null)
