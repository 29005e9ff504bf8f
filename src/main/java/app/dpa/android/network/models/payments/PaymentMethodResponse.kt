package app.dpa.android.network.models.payments

class PaymentMethodResponse
