package app.dpa.android.network.models.cart

data class CouponModelElement(val code: String? = null)
