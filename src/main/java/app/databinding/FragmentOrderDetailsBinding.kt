/*
 * Wraps an inflated order-details layout in a LinearLayout root and finds each of its views once,
 * when the binding is constructed, storing them in public fields. Code using the binding reads
 * those fields instead of repeating lookups. The static inflate builds the layout and the binding
 * in one call.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import app.dpa.android.databinding.ViewBinding
import com.appmysite.baselibrary.button.AMSButtonComposeView
import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** The views of layout fragment_order_details (one order: its details, addresses, lines, totals, Pay). */
class FragmentOrderDetailsBinding(override val root: LinearLayout) : ViewBinding {
  /**
   * This is the same object as root, exposed again under a field name.
   */
  @JvmField val rlRoot: LinearLayout = root
  /**
   * Each lookup runs in the constructor and searches root and all its descendants, using the first
   * view with that id. The non-null assertion makes construction throw NullPointerException when
   * the layout lacks the id, so every id listed here must exist in the inflated layout.
   */
  @JvmField val titleBar: AMSTitleBar = root.findViewById(R.id.title_bar)!!
  @JvmField val rlOrderDetails: LinearLayout = root.findViewById(R.id.rl_order_details)!!
  @JvmField val tvOrderId: TextView = root.findViewById(R.id.tv_order_id)!!
  @JvmField val tvOrderIdNumber: TextView = root.findViewById(R.id.tv_order_id_number)!!
  @JvmField val tvPaymentStatus: TextView = root.findViewById(R.id.tv_payment_status)!!
  @JvmField val tvPaymentStatusText: TextView = root.findViewById(R.id.tv_payment_status_text)!!
  @JvmField val tvPaymentMethod: TextView = root.findViewById(R.id.tv_payment_method)!!
  @JvmField val tvPaymentMethodText: TextView = root.findViewById(R.id.tv_payment_method_text)!!
  @JvmField val tvDate: TextView = root.findViewById(R.id.tv_date)!!
  @JvmField val tvDateText: TextView = root.findViewById(R.id.tv_date_text)!!
  @JvmField val rlBillingDetails: LinearLayout = root.findViewById(R.id.rl_billing_details)!!
  @JvmField val tvBillingDetails: TextView = root.findViewById(R.id.tv_billing_details)!!
  @JvmField val tvBillingDetailsText: TextView = root.findViewById(R.id.tv_billing_details_text)!!
  @JvmField val rlShippingDetails: LinearLayout = root.findViewById(R.id.rl_shipping_details)!!
  @JvmField val tvShippingDetails: TextView = root.findViewById(R.id.tv_shipping_details)!!
  @JvmField val tvShippingDetailsText: TextView = root.findViewById(R.id.tv_shipping_details_text)!!
  @JvmField val rlProductDetails: LinearLayout = root.findViewById(R.id.rl_product_details)!!
  /**
   * Only the RecyclerView is found here. Its adapter and layout manager are left to the code that
   * uses the binding.
   */
  @JvmField val rvProductDetails: RecyclerView = root.findViewById(R.id.rv_product_details)!!
  @JvmField val rlOrderNote: LinearLayout = root.findViewById(R.id.rl_order_note)!!
  @JvmField val tvOrderNotes: TextView = root.findViewById(R.id.tv_order_notes)!!
  @JvmField val tvOrderNotesText: TextView = root.findViewById(R.id.tv_order_notes_text)!!
  @JvmField val rlPrice: LinearLayout = root.findViewById(R.id.rl_price)!!
  @JvmField val tvPriceDetails: TextView = root.findViewById(R.id.tv_price_details)!!
  @JvmField val tvSubtotal: TextView = root.findViewById(R.id.tv_subtotal)!!
  @JvmField val tvSubtotalAmount: TextView = root.findViewById(R.id.tv_subtotal_amount)!!
  @JvmField val tvDiscount: TextView = root.findViewById(R.id.tv_discount)!!
  @JvmField val tvDiscountAmount: TextView = root.findViewById(R.id.tv_discount_amount)!!
  @JvmField val tvShipping: TextView = root.findViewById(R.id.tv_shipping)!!
  @JvmField val tvShippingAmount: TextView = root.findViewById(R.id.tv_shipping_amount)!!
  @JvmField val tvTax: TextView = root.findViewById(R.id.tv_tax)!!
  @JvmField val tvTaxAmount: TextView = root.findViewById(R.id.tv_tax_amount)!!
  @JvmField val tvTotal: TextView = root.findViewById(R.id.tv_total)!!
  @JvmField val tvTotalAmount: TextView = root.findViewById(R.id.tv_total_amount)!!
  /**
   * The declared type must match the view in the layout for this id. A different view class causes
   * a ClassCastException when the binding is built.
   */
  @JvmField val btnPay: AMSButtonComposeView = root.findViewById(R.id.btn_pay)!!

  companion object {
    /**
     * LayoutInflater.inflate returns the new layout's root when attach is false or parent is null,
     * and the cast then requires that root to be a LinearLayout. When attach is true and parent is
     * non-null, it returns parent, so the cast and all lookups apply to parent instead.
     */
    @JvmStatic
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        FragmentOrderDetailsBinding(inflater.inflate(R.layout.fragment_order_details, parent, attach) as LinearLayout)
  }
}
