/*
 * Logs each Boolean it receives, then passes it to a QuantityChangeHandler, which acts only on
 * false.
 */
package app.cart.ui

import app.logging.Logger

class IapStatusLogger(private val callback: QuantityChangeHandler) : Function1<Boolean, Unit> {
    override fun invoke(isInAppPurchase: Boolean) {
        Logger.log("ValueOfIsIAP", isInAppPurchase.toString())
        callback(isInAppPurchase)
    }
}
