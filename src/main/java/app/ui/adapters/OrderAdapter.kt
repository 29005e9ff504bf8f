package app.ui.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.order.CreateOrderResponse
import app.ui.button.AMSButtonData
import com.appmysite.baselibrary.button.AMSButtonComposeView
import utils.CartUtils

/**
 * The user's orders: number, status, date, item count and total; Pay on a pending order. A tap on
 * the row tells orderListener (pay false), a tap on Pay tells it with pay true when the order has a
 * payment link; orderFlag goes with each tap.
 */
class OrderAdapter(
    private val orders: List<CreateOrderResponse>,
    @JvmField val orderListener: OrderListener,
    @JvmField val orderFlag: Int,
) : RecyclerView.Adapter<OrderAdapter.ViewHolder>() {
  fun interface OrderListener {
    fun onOrderClick(order: CreateOrderResponse, pay: Boolean, orderFlag: Int)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false))

  override fun getItemCount() = orders.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val order = orders[position]
    val context = holder.itemView.context
    val symbol = Html.fromHtml(order.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT).toString()
    holder.number.text = "#${order.id}"
    holder.status.text = order.status ?: ""
    holder.date.text = order.date_created?.replace('T', ' ') ?: ""
    val count = order.line_items.orEmpty().sumOf { it.quantity }
    holder.items.text = context.resources.getQuantityString(R.plurals.order_items, count, count)
    holder.total.text = CartUtils.formatPrice(order.total ?: "", ApiData.settingsData(context), symbol)
    holder.itemView.setOnClickListener(OrderClickListener(0, this, order))
    holder.paymentButton.setData(AMSButtonData().apply { text = context.getString(R.string.pay) })
    holder.paymentButton.visibility = if (order.status == "pending") View.VISIBLE else View.GONE
    holder.paymentButton.setOnClickListener(PaymentButtonClickListener(order, holder, holder.paymentButton, this))
  }

  /** A row of item_order, or any view holding a Pay button (btn_pay), the button itself too. */
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField val paymentButton: AMSButtonComposeView = view.findViewById(R.id.btn_pay)!!
    val number: TextView by lazy { view.findViewById(R.id.tv_order_number)!! }
    val status: TextView by lazy { view.findViewById(R.id.tv_order_status)!! }
    val date: TextView by lazy { view.findViewById(R.id.tv_order_date)!! }
    val items: TextView by lazy { view.findViewById(R.id.tv_order_items)!! }
    val total: TextView by lazy { view.findViewById(R.id.tv_order_total)!! }
  }
}
