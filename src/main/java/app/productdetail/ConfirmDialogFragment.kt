package app.productdetail

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.dpa.android.R

/**
 * Asks the user to confirm a step (its message in the "message" argument): the confirm button
 * dismisses the dialog, then tells the listener (DismissDialogAction); cancel only dismisses.
 */
class ConfirmDialogFragment : DialogFragment() {
  /** Hears the confirmation; none set, confirming only dismisses. */
  var listener: ConfirmListener? = null

  fun interface ConfirmListener {
    fun onConfirm()
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val confirm = DismissDialogAction(this)
    return AlertDialog.Builder(requireContext())
        .setMessage(arguments?.getString("message").orEmpty())
        .setPositiveButton(R.string.confirm_yes) { _, _ -> confirm() }
        .setNegativeButton(R.string.confirm_no, null)
        .create()
  }
}
