/*
 * Tests My orders and order details against StoreServer. Each test signs Jane in, reaches the
 * screens through the account screen's buttons, and reads RecyclerView rows by adapter position.
 * Order 8001 has no pay button and 8002 is pending. placeOrder posts through the app's own
 * createOrder call, so the list must be reopened before the new order appears. One test replaces
 * the details view model's LiveData value to re-render the screen. The last test drives
 * OrderedProductsAdapter alone to check that a rebound holder resets its views.
 */
package app.productdetail

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.order.CreateOrderResponse
import app.dpa.android.network.models.order.LineItem
import app.dpa.android.network.models.order.LineItemMeta
import app.dpa.android.network.models.userProfile.Billing
import app.dpa.android.ui.activities.MainActivity
import app.ui.viewmodel.OrderDetailsViewModel
import app.network.ApiClient
import app.stub.server.StoreServer
import app.ui.adapters.OrderedProductsAdapter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** My orders and an order's details against the replacement of the store's servers, driven as a user would. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
  /**
   * Created per test instance, so each test talks to a fresh server.
   */
  private val server = StoreServer.startForApp()
  private lateinit var activity: MainActivity

  @After fun stop() = server.stop()

  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  private fun screen() = home().childFragmentManager.findFragmentById(R.id.home_container)!!

  private fun view(id: Int) = screen().requireView().findViewById<View>(id)!!

  private fun text(id: Int) = (view(id) as TextView).text.toString()

  /** Jane signs in from the account tab and opens her orders. */
  private fun openMyOrders() {
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    until("home") { home().isResumed }
    signInJane(activity)
    view(R.id.btn_my_orders).performClick()
    // Waits for row 0 as well as the screen type, because the fragment can be shown before its
    // list binds a row.
    until("my orders") { screen() is MyOrdersFragment && row(R.id.rv_orders, 0) != null }
  }

  /**
   * Null when the position has no laid-out holder; callers treat that as not ready.
   */
  private fun row(list: Int, position: Int) = (view(list) as RecyclerView).findViewHolderForAdapterPosition(position)?.itemView

  /** The row of the order numbered so in my orders. */
  private fun orderRow(id: Int): View {
    val list = view(R.id.rv_orders) as RecyclerView
    return (0 until list.adapter!!.itemCount).mapNotNull { row(R.id.rv_orders, it) }
        .first { it.findViewById<TextView>(R.id.tv_order_number)!!.text == "#$id" }
  }

  private fun openOrder(id: Int) {
    orderRow(id).performClick()
    // Matching the number guards against reading a details screen still showing an earlier order.
    until("the order's details") { screen() is OrderDetailsFragment && text(R.id.tv_order_id_number) == "#$id" }
  }

  /** An order placed through the app's own order call, as checkout places it: Jane's, to be paid online. */
  private fun placeOrder(): Int = runBlocking {
    val data = ApiData.instance!!
    val url = data.getDefaultData(activity).api_version_info!!.api_ams_wc_get_orders!!.apiUrl!!
    val token = "Bearer " + data.getLoginData(activity)!!.access_token
    val billing = hashMapOf("first_name" to "Jane", "last_name" to "Doe", "address_1" to "1 Market St", "address_2" to "", "city" to "San Francisco",
        "state" to "CA", "postcode" to "94105", "country" to "US", "email" to "jane@example.com", "phone" to "4155550100")
    val shipping = hashMapOf("first_name" to "Sam", "last_name" to "Doe", "address_1" to "22 Dock Rd", "address_2" to "", "city" to "Oakland",
        "state" to "CA", "postcode" to "94607", "country" to "US")
    val body = hashMapOf<String, Any>("billing" to billing, "shipping" to shipping, "payment_method" to "online",
        "line_items" to listOf(hashMapOf("product_id" to 101, "quantity" to 2), hashMapOf("product_id" to 103, "variation_id" to 1031, "quantity" to 1)))
    ApiClient.create(activity).createOrder(url, mapOf("Authorization" to token), body).id
  }

  @Test
  fun aPlacedOrderIsListedWithItsTotalAndItsDetailsShowItsLinesAndBothAddresses() {
    openMyOrders()
    val id = placeOrder()
    // Going back and reopening My orders makes the list load again and include the new order.
    activity.onBackPressedDispatcher.onBackPressed()
    until("the account screen") { screen() is AccountFragment }
    view(R.id.btn_my_orders).performClick()
    until("the new order") { screen() is MyOrdersFragment && runCatching { orderRow(id) }.isSuccess }
    assertEquals("$76.00", orderRow(id).findViewById<TextView>(R.id.tv_order_total)!!.text.toString())

    openOrder(id)
    until("the lines") { row(R.id.rv_product_details, 1) != null }
    assertEquals("Classic T-Shirt", row(R.id.rv_product_details, 0)!!.findViewById<TextView>(R.id.tv_product_name)!!.text.toString())
    assertEquals("Pullover Hoodie", row(R.id.rv_product_details, 1)!!.findViewById<TextView>(R.id.tv_product_name)!!.text.toString())
    // A line's image replaces its shimmer placeholder once loaded.
    until("a line's image") { row(R.id.rv_product_details, 0)!!.findViewById<ImageView>(R.id.img_product_image)!!.drawable is BitmapDrawable }
    // The assertion message carries the whole rendered text, so a mismatch shows what was drawn.
    assertTrue(text(R.id.tv_billing_details_text), text(R.id.tv_billing_details_text).contains("1 Market St  San Francisco CA US 94105"))
    assertTrue(text(R.id.tv_shipping_details_text), text(R.id.tv_shipping_details_text).startsWith("Sam Doe"))
    assertTrue(text(R.id.tv_shipping_details_text), text(R.id.tv_shipping_details_text).contains("22 Dock Rd  Oakland CA US 94607"))
    assertEquals("Status", text(R.id.tv_payment_status))
    assertEquals("pending", text(R.id.tv_payment_status_text))
    assertEquals("$76.00", text(R.id.tv_total_amount))

    // A line opens its own product (a simple product's line has no parent).
    row(R.id.rv_product_details, 0)!!.performClick()
    until("the product") { screen() is ProductDetailFragment }
    assertEquals(101, screen().requireArguments().getInt("product_id"))
  }

  @Test
  fun payShowsOnlyForAPendingOrderAndOnceItIsPaidTheDetailsShowItsNewStatus() {
    openMyOrders()
    assertEquals(View.GONE, orderRow(8001).findViewById<View>(R.id.btn_pay)!!.visibility)
    assertEquals(View.VISIBLE, orderRow(8002).findViewById<View>(R.id.btn_pay)!!.visibility)

    openOrder(8001)
    assertEquals(View.GONE, view(R.id.btn_pay).visibility)
    activity.onBackPressedDispatcher.onBackPressed()
    // Waits for row 1 because the list rebinds after returning and 8002 must be present before it
    // is opened.
    until("my orders") { screen() is MyOrdersFragment && row(R.id.rv_orders, 1) != null }

    openOrder(8002)
    assertEquals(View.VISIBLE, view(R.id.btn_pay).visibility)
    view(R.id.btn_pay).performClick()
    until("the payment page") { screen() is WebPageFragment }
    val page = screen().requireArguments().getString("url")!!
    assertTrue(page, page.contains("/checkout/order-pay/8002?key="))
    // The page's "Pay now" form, as the web view sends it.
    val pay = URL(page).openConnection() as HttpURLConnection
    pay.requestMethod = "POST"
    pay.instanceFollowRedirects = false
    assertEquals(303, pay.responseCode)
    activity.onBackPressedDispatcher.onBackPressed()
    // After going back, the details must show the server's new status and no longer offer pay.
    until("the paid order") { screen() is OrderDetailsFragment && text(R.id.tv_payment_status_text) == "processing" }
    assertEquals(View.GONE, view(R.id.btn_pay).visibility)
  }

  /** The details screen shown again with another order: empty totals read as 0, and the shipping card shows the shipping phone. */
  @Test
  fun anOrderWithEmptyTotalsThenOneWithItsOwnShippingPhoneShowEach() {
    openMyOrders()
    openOrder(8001)
    // The activity-scoped instance is the one the details screen renders from, so setting its
    // value re-renders the open screen.
    val orders = ViewModelProvider(activity)[OrderDetailsViewModel::class.java].orderLiveData
    val billing = Billing(first_name = "Jane", last_name = "Doe", address_1 = "1 Market St", phone = "4155550100")
    orders.value = CreateOrderResponse(id = 9001, status = "pending", currency_symbol = "$", billing = billing, discount_total = "", total_tax = "", total = "10.00")
    // An empty discount_total is shown as $0.00 rather than failing to parse.
    assertEquals("$0.00", text(R.id.tv_discount_amount))

    orders.value = CreateOrderResponse(id = 9002, status = "pending", currency_symbol = "$", billing = billing,
        shipping = Billing(first_name = "Sam", last_name = "Doe", address_1 = "22 Dock Rd", phone = "5105550199"), total = "10.00")
    val shipping = text(R.id.tv_shipping_details_text)
    // The shipping card must show the shipping phone and never fall back to the billing one.
    assertTrue(shipping, shipping.contains("5105550199") && !shipping.contains("4155550100"))
  }

  @Test
  fun aRecycledLineShowsItsVariationsAndDividerAgain() {
    val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    val hoodie = LineItem(product_id = 103, name = "Pullover Hoodie", quantity = 1, total = "40.00",
        meta_data = listOf(LineItemMeta("Color", "Blue"), LineItemMeta("_reduced_stock", "1")))
    val shirt = LineItem(product_id = 101, name = "Classic T-Shirt", quantity = 2, total = "36.00")
    // One holder is bound to both lines in turn, so a view hidden for the shirt must be shown
    // again for the hoodie.
    val adapter = OrderedProductsAdapter(arrayListOf(shirt, hoodie), context, "$", true) {}
    val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
    adapter.onBindViewHolder(holder, 0)
    // The shirt has no meta_data, so its variations text and separator are both hidden.
    assertEquals(View.GONE, holder.variationsText.visibility)
    assertEquals(View.GONE, holder.separator.visibility)
    adapter.onBindViewHolder(holder, 1)
    assertEquals(View.VISIBLE, holder.variationsText.visibility)
    // The text is exactly "Color: Blue", so the _reduced_stock entry is left out.
    assertEquals("Color: Blue", holder.variationsText.text.toString())
    assertEquals(View.VISIBLE, holder.separator.visibility)
  }
}
