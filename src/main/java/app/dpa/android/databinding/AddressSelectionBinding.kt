/*
 * Inflates layout address_selection and looks up its address radio group and its two buttons once,
 * when the binding is built.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import app.dpa.android.R

/** The views of layout address_selection (the known addresses, use one or add one). */
class AddressSelectionBinding(override val root: LinearLayout) : ViewBinding {
  /**
   * Each lookup ends in !!, so an id missing from the layout throws at construction rather than at
   * first use.
   */
  @JvmField val rgAddresses: RadioGroup = root.findViewById(R.id.rg_addresses)!!
  @JvmField val btnUseAddress: Button = root.findViewById(R.id.btn_use_address)!!
  @JvmField val btnAddAddress: Button = root.findViewById(R.id.btn_add_address)!!

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        AddressSelectionBinding(inflater.inflate(R.layout.address_selection, parent, attach) as LinearLayout)
  }
}
