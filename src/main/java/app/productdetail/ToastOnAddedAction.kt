/*
 * Shows each message as a short toast, but drops it when the edit address fragment is detached,
 * where requireContext would throw.
 */
package app.productdetail

import android.widget.Toast

class ToastOnAddedAction(
    val fragment: EditAddressFragment,
) : (String) -> Unit {

    override fun invoke(msg: String) {
        if (fragment.isAdded) {
            Toast.makeText(
                fragment.requireContext(),
                msg,
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
