package app.dpa.android.network.models.shipping

class ShippingMethodModel

class ShippingMethodResponse
