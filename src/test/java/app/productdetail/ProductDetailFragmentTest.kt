package app.productdetail

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.ui.activities.MainActivity
import app.network.PrefsHelper
import app.stub.server.StoreServer
import com.google.gson.Gson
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

/**
 * The product detail screen against the store server. Home doesn't lead here yet (issue 5), so the
 * screen is put in MainActivity's container directly, after the data the splash stores.
 */
@RunWith(RobolectricTestRunner::class)
class ProductDetailFragmentTest {
  @get:Rule val compose = createEmptyComposeRule()
  private lateinit var server: StoreServer
  private lateinit var base: String
  private lateinit var scenario: ActivityScenario<MainActivity>
  private lateinit var fragment: ProductDetailFragment
  private val context: Context get() = ApplicationProvider.getApplicationContext()
  private val prefs get() = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

  @Before
  fun startServer() {
    server = StoreServer.startForApp()
    base = System.getProperty("app.server.url")!!
    PrefsHelper.adminApiUrl = "$base/api/"
    ApiData.instance = ApiData()
    prefs.edit().clear()
        .putString("default_data", get("/api/app/default-data"))
        .putString("settings_data", get("/api/app/settings"))
        .apply()
  }

  @After
  fun stopServer() = server.stop()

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

  private fun get(path: String) = call(path)

  /** Opens the product by id; [saved] first hands the product over through ApiData, as home does. */
  private fun open(productId: Int, saved: Boolean = false) {
    if (saved) {
      val product = Gson().fromJson(get("/wp-json/shop/v1/products/$productId"), Value::class.java)
      ApiData.instance!!.saveProduct(context, product, "")
    }
    scenario = ActivityScenario.launch(MainActivity::class.java)
    scenario.onActivity { activity ->
      fragment = ProductDetailFragment().apply { arguments = Bundle().apply { putInt("product_id", productId) } }
      activity.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
    }
    waitFor { fragment.binding.tvProductName.text.isNotEmpty() }
  }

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

  private fun serverWishlist(token: String) = Regex("\"id\":(\\d+)").findAll(call("/wp-json/shop/v1/wishlist", token)).map { it.groupValues[1] }.toList()

  @Test
  fun aSimpleProductShowsItsNamePriceAndDescription() {
    open(101)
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
    open(103, saved = true)
    // The default variation (Blue, M) is picked once the variations arrive.
    waitFor { fragment.binding.btnAddCart.visibility == View.VISIBLE }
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
    open(101)
    val binding = fragment.binding
    binding.btnAddCart.performClick()
    assertEquals(1, cartQuantity(101))
    assertEquals(View.VISIBLE, binding.bottomView.root.visibility)
    assertEquals(View.VISIBLE, binding.rlCartCount.visibility)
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
    open(102)
    fragment.binding.clWishlist.performClick()
    waitFor { fragment.parentFragmentManager.fragments.any { it is LoginFragment } }

    val login = call("/wp-json/shop/v1/users/login", body = """{"username":"jane@example.com","password":"secret123"}""")
    val token = Regex("\"access_token\":\"(\\w+)\"").find(login)!!.groupValues[1]
    prefs.edit().putString("login_data", login).putBoolean("isLoggedIn", true).apply()
    fragment.binding.clWishlist.performClick()
    waitFor { fragment.inWishlist }
    assertTrue("102" in serverWishlist(token))
    fragment.binding.clWishlist.performClick()
    waitFor { !fragment.inWishlist }
    assertFalse("102" in serverWishlist(token))
  }
}
