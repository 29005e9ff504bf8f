/*
 * Shows a bottom sheet filled from content, whose button runs listener and then dismisses it.
 */
package app.misc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.dpa.android.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet with a title, a message and one button; the button calls listener and closes it. */
class AlertBottomSheet : BottomSheetDialogFragment() {
  /**
   * Set content and listener before the sheet is shown, because onCreateView reads them once.
   */
  var content = BottomSheetContent()
  var listener: (() -> Unit)? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.alert_bottom_sheet, container, false)
    // With canGoBack false, back presses and outside taps cannot close the sheet.
    isCancelable = content.canGoBack
    view.findViewById<TextView>(R.id.tv_title)!!.text = content.title
    view.findViewById<TextView>(R.id.tv_description)!!.text = content.description
    val button = view.findViewById<Button>(R.id.btn_action)!!
    button.text = content.buttonText
    button.setOnClickListener {
      // listener runs before dismiss, and a null listener just closes the sheet.
      listener?.invoke()
      dismiss()
    }
    return view
  }
}
