package app.dpa.android.network.models.payments

/** A payment method the shop offers. */
data class PaymentMethodResponse(val id: String? = null, val method_title: String? = null)
