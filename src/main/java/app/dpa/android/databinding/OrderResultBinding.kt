/*
 * Inflates layout order_result and binds the result text, the order number and the continue button
 * as public Java fields.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.dpa.android.R

/** The views of layout order_result (the outcome of an order or a purchase). */
class OrderResultBinding(override val root: LinearLayout) : ViewBinding {
  @JvmField val tvResult: TextView = root.findViewById(R.id.tv_result)!!
  @JvmField val tvOrderNumber: TextView = root.findViewById(R.id.tv_order_number)!!
  /**
   * As with every lookup here, a missing id throws from the !! while the binding is being built.
   */
  @JvmField val btnContinue: Button = root.findViewById(R.id.btn_continue)!!

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        OrderResultBinding(inflater.inflate(R.layout.order_result, parent, attach) as LinearLayout)
  }
}
