/*
 * Exercises the in-app purchase flow for product 109 against StoreServer. Each test signs Jane in,
 * opens the album's detail screen from the dashboard and taps the in-app button, then reads the
 * server's orders to see the result. The BillingClient.answerPaid flag decides whether the store's
 * sheet ends unpaid or paid. It is static, so stop resets it and one test's choice cannot reach
 * the next. albumOrders queries the orders endpoint directly with the signed-in token, apart from
 * the app's UI.
 */
package app.productdetail

import android.os.Looper
import android.view.View
import app.base.viewModel
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.ui.activities.MainActivity
import app.network.ApiClient
import app.stub.server.StoreServer
import com.android.billingclient.api.BillingClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The in-app album: the purchase button, the order on the server, the store's sheet, the verification. */
@RunWith(RobolectricTestRunner::class)
class InAppPurchaseTest {
  /**
   * JUnit creates a new instance for each test, so each test gets its own server.
   */
  private val server = StoreServer.startForApp()
  private lateinit var activity: MainActivity

  /**
   * Resets the flag before stopping the server, so the reset still happens when the test has
   * failed.
   */
  @After
  fun stop() {
    BillingClient.answerPaid = false
    server.stop()
  }

  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  private fun screen() = home().childFragmentManager.findFragmentById(R.id.home_container)!!

  private fun view(id: Int) = screen().requireView().findViewById<View>(id)!!

  /** Jane signs in and opens the album's detail screen; the store's answer brings the purchase button. */
  private fun openAlbumSignedIn(): ProductDetailFragment {
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    until("home") { home().isResumed }
    signInJane(activity)
    val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
    tabs.selectedItemId = R.id.nav_home
    until("the dashboard") { screen() is DashboardFragment }
    val url = ApiData.instance!!.getDefaultData(activity).api_version_info!!.api_ams_wc_get_product_details!!.apiUrl!!
    // The album is fetched through the product details URL with "/109" appended, then handed to
    // openProduct as a dashboard tap would.
    val album = runBlocking { ApiClient.create(activity).getDashboardValue("$url/109", emptyMap()) }
    (screen() as DashboardFragment).openProduct(album, "")
    until("the album") { (screen() as? ProductDetailFragment)?.viewModel?.product?.name == "Digital Album" }
    // The store connects after the screen first asks; the screen asks again two seconds on.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    val detail = screen() as ProductDetailFragment
    until("the purchase button") { detail.binding.btnInApp.isShown }
    return detail
  }

  /** Jane's orders of the album, as the server lists them. */
  private fun albumOrders(): List<JsonObject> {
    // A raw GET with the Bearer token; the JSON array is kept only for orders with a line for
    // product 109.
    val connection = URL(server.baseUrl + "/wp-json/shop/v1/orders").openConnection() as HttpURLConnection
    connection.setRequestProperty("Authorization", "Bearer " + ApiData.instance!!.getLoginData(activity)!!.access_token)
    return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonArray.map { it.asJsonObject }
        .filter { o -> o.getAsJsonArray("line_items").any { it.asJsonObject["product_id"].asInt == 109 } }
  }

  @Test
  fun theButtonMakesAnOrderAndOpensTheStoresSheetWhichEndsUnpaid() {
    val detail = openAlbumSignedIn()
    // An in-app product hides the add-to-cart button and shows its price formatted.
    assertEquals(View.GONE, detail.binding.btnAddCart.visibility)
    assertEquals("$9.99", detail.binding.tvPrice.text.toString())
    detail.binding.btnInApp.performClick()
    until("the in-app order") { albumOrders().isNotEmpty() }
    // A non-null appAccountToken is the sign that the store's sheet was launched.
    until("the store's sheet") { detail.appAccountToken != null }
    // One more idle second gives any verification a chance to run before the test asserts that
    // none did.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    // Unpaid: nothing is verified, the order stays pending and no result screen opens.
    assertTrue(server.calls.none { "/iap/verify" in it })
    assertEquals(listOf("pending"), albumOrders().map { it["status"].asString })
    assertTrue(screen() is ProductDetailFragment)
  }

  @Test
  fun aPaidPurchaseIsVerifiedAndShowsTheOrderResult() {
    BillingClient.answerPaid = true
    val detail = openAlbumSignedIn()
    detail.binding.btnInApp.performClick()
    until("the order result") { screen() is OrderResultFragment }
    assertTrue(screen().requireArguments().getBoolean("is_success"))
    // A paid purchase opens a successful result without the show_order argument. It leaves exactly
    // one completed order, and that order has a non-empty transaction_id.
    assertFalse(screen().requireArguments().containsKey("show_order"))
    val order = albumOrders().single()
    assertEquals("completed", order["status"].asString)
    assertTrue(order["transaction_id"].asString.isNotEmpty())
  }
}
