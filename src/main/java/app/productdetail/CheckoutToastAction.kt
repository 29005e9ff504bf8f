/*
 * Shows each message as a short toast, but drops it when the checkout fragment is not attached,
 * where requireContext would throw.
 */
package app.productdetail

import android.widget.Toast

class CheckoutToastAction(
    val host: CheckoutFragment,
) : (String) -> Unit {

    override fun invoke(msg: String) {
        if (host.isAdded) {
            Toast.makeText(
                host.requireContext(),
                msg,
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
