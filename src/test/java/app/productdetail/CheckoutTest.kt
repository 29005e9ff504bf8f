/*
 * Drives checkout from the cart with Jane signed in against a StoreServer: placing a cash order,
 * editing the address and paying online. openCheckout signs in and waits until her profile with a
 * US billing country is stored. It then adds the lines, opens the cart and presses its checkout
 * button, waiting until both the shipping and the payment radio groups are filled. Several checks
 * invoke the screen's action objects directly, such as ValidateAddressAction and
 * BillingFormValidator, then wait for the resulting toast. The placed order is read back from the
 * checkout presenter's createOrderLiveData.
 */
package app.productdetail

import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.children
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.ui.activities.MainActivity
import app.network.Result
import app.stub.server.StoreServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Checkout from the cart against the replacement of the store's servers, with Jane signed in. */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
  private val server = StoreServer.startForApp()
  private lateinit var activity: MainActivity

  @After fun stop() = server.stop()

  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  private fun screen() = home().childFragmentManager.findFragmentById(R.id.home_container)!!

  private fun view(id: Int) = screen().requireView().findViewById<View>(id)!!

  private fun text(id: Int) = (view(id) as TextView).text.toString()

  private fun radios(id: Int) = (view(id) as RadioGroup).children.map { (it as RadioButton).text.toString() }.toList()

  /**
   * Waits until the latest toast reads exactly this text; the ?. covers the time before any toast
   * has been shown.
   */
  private fun toast(text: String) = until("the message '$text'") { ShadowToast.getTextOfLatestToast()?.toString() == text }

  /** Jane signs in on the account tab, the lines go in her cart, and the cart's checkout button opens checkout. */
  private fun openCheckout(vararg lines: Triple<Int, String, Int>) {
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    until("home") { home().isResumed }
    val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
    signInJane(activity)
    until("Jane's profile") { ApiData.instance!!.getUserProfile(activity)?.billing?.country == "US" }
    lines.forEach { (id, price, quantity) -> ApiData.instance!!.addCartItem(activity, CartProductItem(id = id, price = "$$price", quantity = "$quantity")) }
    navigation.selectedItemId = R.id.nav_cart
    until("the cart") { screen() is RewardsFragment }
    view(R.id.btn_checkout).performClick()
    // Both radio groups must be filled before the tests pick from them.
    until("checkout's methods") { screen() is CheckoutFragment && radios(R.id.rg_shipping).isNotEmpty() && radios(R.id.rg_payment).isNotEmpty() }
  }

  @Test
  fun placingAnOrderCreatesItOnTheServerWithTheTotalAndEmptiesTheCart() {
    openCheckout(Triple(101, "18.00", 2), Triple(105, "25.00", 1))
    val checkout = screen() as CheckoutFragment
    assertEquals(listOf("Flat rate: $5.00"), radios(R.id.rg_shipping))
    // 36.00 + 25.00 of products plus the 5.00 flat rate makes 66.00.
    assertEquals("$66.00", text(R.id.tv_total))

    // A shipping address without a postcode is refused with the shipping message.
    val billing = ApiData.instance!!.getUserProfile(activity)!!.billing!!
    // The billing address stays Jane's own, and only the shipping copy loses its postcode.
    ValidateAddressAction(billing, billing.copy(postcode = ""), checkout)()
    toast("Please enter the shipping postcode")
    // The address radio unchosen, or no payment method: no order.
    ToggleDefaultSelectionAction(checkout, mutableStateOf(true))()
    view(R.id.btn_place_order).performClick()
    toast("Please choose the address to deliver to")
    ToggleDefaultSelectionAction(checkout, mutableStateOf(false))()
    view(R.id.btn_place_order).performClick()
    toast("Please choose a payment method")

    (view(R.id.rg_payment) as RadioGroup).children.first { (it as RadioButton).text == "Cash on delivery" }.performClick()
    view(R.id.btn_place_order).performClick()
    until("the order result") { screen() is OrderResultFragment }
    // The order as the server returned it, read from the presenter's live data rather than the
    // screen.
    val order = (checkout.getPresenter().createOrderLiveData.value as Result.Success).value
    assertEquals("66.00", order.total)
    assertEquals("processing", order.status)
    // Each line keeps its product id and quantity from the cart.
    assertEquals(listOf(101 to 2, 105 to 1), order.line_items!!.map { it.product_id to it.quantity })
    assertEquals("Order #${order.id}", text(R.id.tv_order_number))
    assertTrue(ApiData.instance!!.getCartItems(activity).isEmpty())
  }

  @Test
  fun theAddressFormRefusesBadFieldsThenSavesToTheProfileAndShippingFollowsTheCountry() {
    openCheckout(Triple(101, "18.00", 1))
    assertTrue((view(R.id.cb_save_to_profile) as CheckBox).isChecked)
    view(R.id.btn_edit_address).performClick()
    until("the address form with the countries") { (screen() as? EditAddressFragment)?.mainCountriesList?.isNotEmpty() == true }
    val form = screen() as EditAddressFragment
    assertEquals("United States (US)", form.country.value)
    assertEquals("California", form.state.value)
    // Built over the form's own state holders, so each call validates whatever the fields hold at
    // that moment.
    val save = BillingFormValidator(form.firstName, form, form.lastName, form.email, form.phone, form.country, form.address1,
        form.city, form.state, form.zipcode, form.company, form.address2)

    form.firstName.value = ""
    save()
    // An empty first name is refused with a toast that names the field.
    toast("First name")
    form.firstName.value = "Jane"
    form.email.value = "jane@example"
    save()
    // With the first name filled again, the next refusal is for the email jane@example.
    toast("Please enter a valid email address")

    // Opening the country menu leaves where the address is saved as it was.
    val newAddress = form.isNewAddress
    ToggleExpandedAction(form, mutableStateOf(false))()
    assertEquals(newAddress, form.isNewAddress)

    form.email.value = "jane@example.com"
    // The country is given by a lower-case name, yet the saved profile below holds the codes CA
    // and ON.
    form.country.value = "canada"
    form.state.value = "Ontario"
    form.city.value = "Toronto"
    form.address1.value = "200 King St W"
    form.zipcode.value = "M5V 3L9"
    save()
    until("checkout again") { screen() is CheckoutFragment && radios(R.id.rg_shipping).size == 2 }
    // The server's profile now holds the address by its codes; shipping is Canada's.
    val profile = ApiData.instance!!.getUserProfile(activity)!!
    assertEquals(listOf("CA", "ON", "Toronto"), listOf(profile.billing!!.country, profile.billing!!.state, profile.billing!!.city))
    assertEquals("CA", profile.shipping!!.country)
    // Canada gets two methods: a flat rate of 12.00 and local pickup at 0.00.
    assertEquals(listOf("Flat rate: $12.00", "Local pickup: $0.00"), radios(R.id.rg_shipping))
    assertFalse(text(R.id.tv_billing_address).contains("San Francisco"))
  }

  @Test
  fun anOrderToPayOnlineOpensItsPaymentPage() {
    openCheckout(Triple(105, "25.00", 1))
    (view(R.id.rg_payment) as RadioGroup).children.first { (it as RadioButton).text == "Pay online" }.performClick()
    view(R.id.btn_place_order).performClick()
    // Paying online leaves checkout for a web page instead of the order result.
    until("the payment page") { screen() is WebPageFragment }
    // The cart is emptied when the order is created, before any payment is made.
    assertTrue(ApiData.instance!!.getCartItems(activity).isEmpty())
    // The order waits for its payment on the shop's page for it.
    assertTrue(screen().requireArguments().getString("url")!!.contains("/checkout/order-pay/"))
  }
}
