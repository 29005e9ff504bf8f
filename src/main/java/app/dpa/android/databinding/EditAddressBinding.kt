/*
 * Inflates layout edit_address, a FrameLayout root holding one ComposeView, which is the only view
 * this binding looks up.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import app.dpa.android.R

/** The views of layout edit_address (the Compose address form). */
class EditAddressBinding(override val root: FrameLayout) : ViewBinding {
  /**
   * The address form itself is Compose content set on this view.
   */
  @JvmField val composeAddressForm: ComposeView = root.findViewById(R.id.compose_address_form)!!

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        EditAddressBinding(inflater.inflate(R.layout.edit_address, parent, attach) as FrameLayout)
  }
}
