package app.dpa.android.network.models.checkoutFields

class CheckoutFieldData
