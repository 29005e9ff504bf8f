/*
 * Opens a product's detail screen from MainActivity's home screen under Robolectric, against a
 * StoreServer started before each test. It checks the screen's labels, its variation choice, its
 * cart controls and its server-backed wishlist. Each test launches the app through
 * ActivityScenario, waits for the product name on home and taps it. It then waits until the home
 * container holds a ProductDetailFragment whose name label is filled. call sends raw HTTP requests
 * to the same server at the URL from app.server.url, so the tests can log in and read the wishlist
 * without going through the app.
 */
package app.productdetail

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.base.viewModel
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.ui.activities.MainActivity
import app.stub.server.StoreServer
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The product detail screen as home opens it, against the store server. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailFragmentTest {
  @get:Rule val compose = createEmptyComposeRule()
  private lateinit var server: StoreServer
  private lateinit var base: String
  private lateinit var activity: MainActivity
  private lateinit var fragment: ProductDetailFragment
  private val context: Context get() = ApplicationProvider.getApplicationContext()
  /**
   * This is the app's preferences file. Writing login_data and isLoggedIn here makes the app treat
   * the user as signed in.
   */
  private val prefs get() = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

  @Before
  fun startServer() {
    server = StoreServer.startForApp()
    // !! fails the setup when the app.server.url property is not set.
    base = System.getProperty("app.server.url")!!
    // commit writes the clear synchronously, so no earlier login or stored state survives into the
    // app launch.
    prefs.edit().clear().commit()
  }

  @After
  fun stopServer() = server.stop()

  /**
   * Sends a GET, or a JSON POST when body is given, with an optional Bearer token, and returns the
   * response body as text. HttpURLConnection throws on an error status when the input stream is
   * read, which fails the test.
   */
  private fun call(path: String, token: String? = null, body: String? = null): String {
    val connection = URL(base + path).openConnection() as HttpURLConnection
    token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
    body?.let {
      connection.requestMethod = "POST"
      connection.doOutput = true
      connection.setRequestProperty("Content-Type", "application/json")
      connection.outputStream.use { out -> out.write(it.toByteArray()) }
    }
    return connection.inputStream.bufferedReader().readText()
  }

  /** Launches the app and, once home shows, taps the product's card. */
  private fun open(name: String) {
    ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    // The first node carrying the name is the one tapped.
    waitFor { compose.onAllNodes(hasText(name)).fetchSemanticsNodes().isNotEmpty() }
    compose.onAllNodes(hasText(name))[0].performClick()
    // Runs on every poll. The fragment is captured once it appears, and isInitialized guards the
    // lateinit until then. The screen counts as ready only when its view exists and the name label
    // has text.
    waitFor {
      val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
      (home.childFragmentManager.findFragmentById(R.id.home_container) as? ProductDetailFragment)?.let { fragment = it }
      ::fragment.isInitialized && fragment.view != null && fragment.binding.tvProductName.text.isNotEmpty()
    }
  }

  /**
   * The looper is idled before each check so that UI updates posted from network callbacks have
   * run. The poll fails after ten seconds.
   */
  private fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
      shadowOf(Looper.getMainLooper()).idle()
      if (condition()) return
      check(System.currentTimeMillis() < end) { "timed out" }
      Thread.sleep(50)
    }
  }

  /** An option chip (the additional information lists the same names, not clickable). */
  private fun chip(option: String) = compose.onAllNodes(hasText(option) and hasClickAction())[0]

  private fun cartQuantity(productId: Int) = ApiData.instance!!.getCartQuantity(productId, context)

  /**
   * Reads every numeric "id" value from the server's wishlist response for the token's user, as
   * strings, in response order.
   */
  private fun serverWishlist(token: String) = Regex("\"id\":(\\d+)").findAll(call("/wp-json/shop/v1/wishlist", token)).map { it.groupValues[1] }.toList()

  @Test
  fun aSimpleProductShowsItsNamePriceAndDescription() {
    open("Classic T-Shirt")
    val binding = fragment.binding
    assertEquals("Classic T-Shirt", binding.tvProductName.text.toString())
    assertEquals("$18.00", binding.tvPrice.text.toString())
    assertEquals(View.GONE, binding.tvOldPrice.visibility)
    assertEquals(View.VISIBLE, binding.webLongDescription.visibility)
    assertEquals("TS-101", binding.tvSku.text.toString())
    assertEquals("40 in stock", binding.tvQuantity.text.toString())
    assertEquals("Add to cart", binding.btnAddCart.text.toString())
  }

  @Test
  fun choosingAVariationsOptionsShowsItsPrice() {
    open("Pullover Hoodie")
    // The default variation (Blue, M) is picked once the variations arrive.
    waitFor { fragment.binding.btnAddCart.visibility == View.VISIBLE }
    // Price $40.00 and id 1031 belong to the default variation. Grey switches to variation 1033 at
    // $42.00 under parent 103, and L then reaches 1034, which is out of stock.
    assertEquals("$40.00", fragment.binding.tvPrice.text.toString())
    assertEquals(1031, fragment.viewModel.requireProduct().id)
    chip("Grey").performClick()
    waitFor { fragment.binding.tvPrice.text.toString() == "$42.00" }
    assertEquals(1033, fragment.viewModel.requireProduct().id)
    assertEquals(103, fragment.viewModel.requireProduct().parent_id)
    chip("L").performClick()
    waitFor { fragment.viewModel.requireProduct().id == 1034 }
    assertEquals("Out of stock", fragment.binding.btnAddCart.text.toString())
  }

  @Test
  fun plusMinusAndAddToCartChangeTheCart() {
    open("Classic T-Shirt")
    val binding = fragment.binding
    // Adding sets quantity 1 and shows both the bottom view and the cart counter row.
    binding.btnAddCart.performClick()
    assertEquals(1, cartQuantity(101))
    assertEquals(View.VISIBLE, binding.bottomView.root.visibility)
    assertEquals(View.VISIBLE, binding.rlCartCount.visibility)
    // Two clicks on btnWishlist raise the quantity from 1 to 3, and the count label catches up
    // only after the looper runs. Each btnBuyNow click lowers the quantity by one: 3 becomes 2,
    // then 1, then 0.
    binding.btnWishlist.performClick()
    binding.btnWishlist.performClick()
    assertEquals(3, cartQuantity(101))
    waitFor { binding.tvCartCount.text.toString() == "3" }
    binding.btnBuyNow.performClick()
    assertEquals(2, cartQuantity(101))
    binding.btnBuyNow.performClick()
    binding.btnBuyNow.performClick()
    // At 0 the product leaves the cart and the add button comes back.
    assertTrue(ApiData.instance!!.getCartItems(context).isEmpty())
    assertEquals(View.VISIBLE, binding.btnAddCart.visibility)
    assertEquals(View.GONE, binding.rlCartCount.visibility)
  }

  @Test
  fun theWishlistTogglesThroughTheServerAndAsksForALoginWhenLoggedOut() {
    open("Zip Hoodie")
    // While signed out, the wishlist tap opens LoginFragment in the same fragment manager.
    fragment.binding.clWishlist.performClick()
    waitFor { fragment.parentFragmentManager.fragments.any { it is LoginFragment } }

    // Logs in at the server directly and extracts the access token by regex. The whole response is
    // stored as login_data so the app sees a signed-in user; apply is enough because the in-memory
    // preferences update immediately.
    val login = call("/wp-json/shop/v1/users/login", body = """{"username":"jane@example.com","password":"secret123"}""")
    val token = Regex("\"access_token\":\"(\\w+)\"").find(login)!!.groupValues[1]
    prefs.edit().putString("login_data", login).putBoolean("isLoggedIn", true).apply()
    // Now the tap toggles product 102 on the server. The server's wishlist is read after each
    // toggle to confirm the add, and then the removal.
    fragment.binding.clWishlist.performClick()
    waitFor { fragment.inWishlist }
    assertTrue("102" in serverWishlist(token))
    fragment.binding.clWishlist.performClick()
    waitFor { !fragment.inWishlist }
    assertFalse("102" in serverWishlist(token))
  }
}
