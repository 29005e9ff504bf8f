package app.dpa.android.network.models.cart

class VerifyCartItems

class VerifyCartItemsResponse
