package common

import com.android.billingclient.api.Purchase

/** The screen the application hands its billing updates to. */
interface AppListener {
  fun onPurchaseUpdated(purchase: Purchase)
}
