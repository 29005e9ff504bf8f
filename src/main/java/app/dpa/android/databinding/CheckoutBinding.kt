/*
 * Inflates layout checkout, whose root must be a ScrollView. It holds the address, order field,
 * shipping, payment and totals views as public Java fields, found once at construction.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import app.dpa.android.R

/** The views of layout checkout (addresses, order fields, shipping and payment methods, totals). */
class CheckoutBinding(override val root: ScrollView) : ViewBinding {
  @JvmField val tvBillingAddress: TextView = root.findViewById(R.id.tv_billing_address)!!
  @JvmField val tvShippingAddress: TextView = root.findViewById(R.id.tv_shipping_address)!!
  /**
   * The address choice is drawn by Compose content set on this ComposeView, not by views that this
   * binding looks up.
   */
  @JvmField val composeAddressChoice: ComposeView = root.findViewById(R.id.compose_address_choice)!!
  @JvmField val cbSaveToProfile: CheckBox = root.findViewById(R.id.cb_save_to_profile)!!
  @JvmField val btnChangeAddress: Button = root.findViewById(R.id.btn_change_address)!!
  @JvmField val btnEditAddress: Button = root.findViewById(R.id.btn_edit_address)!!
  /**
   * The binding looks up only this container, not any of the order field views inside it.
   */
  @JvmField val llOrderFields: LinearLayout = root.findViewById(R.id.ll_order_fields)!!
  @JvmField val tvNoShipping: TextView = root.findViewById(R.id.tv_no_shipping)!!
  @JvmField val rgShipping: RadioGroup = root.findViewById(R.id.rg_shipping)!!
  @JvmField val rgPayment: RadioGroup = root.findViewById(R.id.rg_payment)!!
  /**
   * The four total lines are the subtotal, discount, shipping cost and total, each its own
   * TextView; nothing here computes one from the others.
   */
  @JvmField val tvSubtotal: TextView = root.findViewById(R.id.tv_subtotal)!!
  @JvmField val tvDiscount: TextView = root.findViewById(R.id.tv_discount)!!
  @JvmField val tvShippingCost: TextView = root.findViewById(R.id.tv_shipping_cost)!!
  @JvmField val tvTotal: TextView = root.findViewById(R.id.tv_total)!!
  @JvmField val btnPlaceOrder: Button = root.findViewById(R.id.btn_place_order)!!

  companion object {
    /**
     * With attach true, LayoutInflater returns parent rather than the inflated view. In that case
     * parent itself must be a ScrollView that holds all these ids.
     */
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        CheckoutBinding(inflater.inflate(R.layout.checkout, parent, attach) as ScrollView)
  }
}
