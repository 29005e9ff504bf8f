package app.dpa.android.network.models.iap

/** The purchase the server verifies. */
data class IAPModel(val packageName: String, val purchaseToken: String, val iapId: String)
