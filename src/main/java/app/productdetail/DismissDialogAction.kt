/*
 * Dismisses the dialog first, then calls the listener's onConfirm if a listener is set.
 */
package app.productdetail

class DismissDialogAction(
    val dialog: ConfirmDialogFragment,
) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
        dialog.listener?.onConfirm()
    }
}
