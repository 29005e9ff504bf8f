package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import app.dpa.android.network.models.order.CreateOrderResponse
import app.network.Result
import app.repository.MyOrdersRepository
import app.ui.adapters.OrderAdapter
import app.ui.viewmodel.OrderDetailsState
import app.ui.viewmodel.OrderDetailsViewModel
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import kotlinx.coroutines.launch

/**
 * The signed-in user's orders (from the account screen): a tap opens the order's details, Pay on a
 * pending order opens its payment page.
 */
class MyOrdersFragment : AMSSocialFragment(), AMSTitleBar.TitleBarListener, OrderAdapter.OrderListener {
  private val ordersViewModel: OrderDetailsState by viewModels {
    viewModelFactory { initializer { OrderDetailsState(MyOrdersRepository(api)) } }
  }
  private val detailsViewModel: OrderDetailsViewModel by activityViewModels()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_my_orders, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    view.findViewById<AMSTitleBar>(R.id.title_bar)!!.apply {
      setTitleBarHeading(getString(R.string.myOrders))
      setLeftButton(AMSTitleBar.LeftButtonType.BACK)
      setTitleBarListener(this@MyOrdersFragment)
    }
    val progress = view.findViewById<View>(R.id.pb_orders)!!
    val empty = view.findViewById<TextView>(R.id.tv_empty)!!
    val list = view.findViewById<RecyclerView>(R.id.rv_orders)!!
    list.layoutManager = LinearLayoutManager(requireContext())
    ordersViewModel.ordersLiveData.observe(viewLifecycleOwner) { result ->
      progress.visibility = View.GONE
      when (result) {
        is Result.Success -> {
          list.adapter = OrderAdapter(result.value, this, ORDERS_LIST)
          if (result.value.isEmpty()) showMessage(empty, getString(R.string.orders_empty)) else empty.visibility = View.GONE
        }
        is Result.Failure -> showFailure(empty, result)
      }
    }
    // The list is read afresh each time the screen shows, so a payment made meanwhile shows.
    viewLifecycleOwner.lifecycleScope.launch {
      ordersViewModel.fetchOrders(endpoints?.api_ams_wc_get_orders?.apiUrl ?: "", authorization())
    }
  }

  override fun onOrderClick(order: CreateOrderResponse, pay: Boolean, orderFlag: Int) {
    if (pay) {
      openPayment(this, order)
    } else {
      detailsViewModel.orderLiveData.value = order
      show(this, OrderDetailsFragment())
    }
  }

  override fun onTitleBarAction(leftButton: AMSTitleBar.LeftButtonType) {
    requireActivity().onBackPressedDispatcher.onBackPressed()
  }

  override fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?) {}

  companion object {
    /** orderFlag of taps in the orders list. */
    const val ORDERS_LIST = 0

    /** An order's payment page (its checkout payment link, else its payment link) over the host screen. */
    @JvmStatic
    fun openPayment(host: Fragment, order: CreateOrderResponse) {
      val link = order.order_checkout_payment_url?.takeIf { it.isNotEmpty() } ?: order.payment_url?.takeIf { it.isNotEmpty() } ?: return
      show(host, WebPageFragment().apply { arguments = Bundle().apply { putString("url", link) } })
    }

    /** Shows the screen over the home tab when the host is on one, else in the host's place; back returns. */
    fun show(host: Fragment, fragment: Fragment) {
      (host.parentFragment as? HomeFragment)?.open(fragment)
          ?: host.parentFragmentManager.beginTransaction().replace(host.id, fragment).addToBackStack(null).commit()
    }
  }
}
