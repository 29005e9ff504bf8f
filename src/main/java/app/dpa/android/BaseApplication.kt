package app.dpa.android

import android.app.Application
import billing.BillingManager
import common.AppListener

/** The app: it holds the store's billing and hands purchase updates to the screen listening. */
class BaseApplication : Application() {
  private var listener: AppListener? = null
  private var billingManager: BillingManager? = null

  fun setListener(listener: AppListener?) {
    this.listener = listener
  }

  fun getBillingManager(): BillingManager =
      billingManager ?: BillingManager(this) { purchase -> listener?.onPurchaseUpdated(purchase) }.also { billingManager = it }
}
