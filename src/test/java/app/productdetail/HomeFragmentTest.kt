/*
 * Drives the launched MainActivity under Robolectric against a local StoreServer, checking home's
 * sections, the add-to-cart button and cart badge, the side menu's expansion and navigation, the
 * quantity stepper's limits, and the wishlist heart's login requirement. Each test starts with
 * openHome, which starts the server on first use and can store a login token before launch. It
 * then pumps the main looper through settleUntil until home is ready. Views are found by walking
 * the decor view's shown subtree, and screens through home's child fragment manager at
 * home_container.
 */
package app.productdetail

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.cart.ui.CartActionListener
import app.cart.ui.CartItem
import app.cart.ui.PostComposeState
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.ui.activities.MainActivity
import app.network.ApiClient
import app.pager.AddToCartAction
import app.pager.DecrementAction
import app.pager.IncrementAction
import app.pager.ProductCardAdapter
import app.pager.ToggleFlagAction
import app.stub.server.StoreServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home as the launch leaves it, against the replacement of the store's servers. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
  /**
   * An empty compose rule owns no activity, so node queries reach the compose content of whatever
   * activity ActivityScenario launches.
   */
  @get:Rule val compose = createEmptyComposeRule()

  private lateinit var activity: MainActivity

  /**
   * When a token is given, it is saved as login_data before launch so the activity starts signed
   * in. A second call reuses the running server because the field is already set.
   */
  private fun openHome(token: String? = null) {
    if (server == null) server = StoreServer.startForApp()
    token?.let {
      // commit writes synchronously, so the token is stored before the activity is launched on the
      // next line.
      ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
          .edit().putString("login_data", "{\"access_token\":\"$it\"}").commit()
    }
    ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    // runCatching treats a throw as not ready yet: single() throws until exactly one HomeFragment
    // is attached.
    settleUntil { runCatching { home().hasSideMenu() }.getOrDefault(false) && texts().contains("Shop by category") }
  }

  @After fun stopServer() { server?.stop() }

  /**
   * Polls for up to 10 seconds, idling the main looper and sleeping 50 ms between checks. On
   * timeout it idles once more and returns silently, leaving the following assertions to report
   * the failure.
   */
  private fun settleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      if (condition()) return
      Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
  }

  /**
   * A hidden view is dropped together with its whole subtree, so nothing inside a hidden parent is
   * ever listed.
   */
  private fun views(root: View = activity.window.decorView): List<View> =
      if (!root.isShown) emptyList()
      else listOf(root) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

  private fun texts() = views().filterIsInstance<TextView>().map { it.text.toString() }

  /**
   * Takes the last match in depth-first order, matching by text or content description. It throws
   * NoSuchElementException when nothing shown matches.
   */
  private fun tapView(text: String) = views().last { (it as? TextView)?.text?.toString() == text || it.contentDescription == text }.performClick()

  /**
   * Maps cart item id to quantity as ApiData stores it; the first test compares the quantity to
   * the string "1".
   */
  private fun cartQuantities() = ApiData.instance!!.getCartItems(activity).associate { it.id to it.quantity }

  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  private fun shownScreen() = home().childFragmentManager.findFragmentById(R.id.home_container)!!

  @Test
  fun homeShowsTheServersSectionsAndAPlusFillsTheCartAndItsBadges() {
    openHome()
    assertTrue(texts().containsAll(listOf("Shop by category", "Clothing", "New arrivals", "From the blog")))
    compose.onNode(hasText("Classic T-Shirt")).assertExists()
    assertTrue(texts().contains("The summer collection is here"))

    // Only the first card's add button is pressed, so exactly one cart line is expected.
    compose.onAllNodes(hasContentDescription("Add to cart"))[0].performClick()
    settleUntil { cartQuantities().isNotEmpty() }
    assertEquals(1, cartQuantities().size)
    assertEquals("1", cartQuantities().values.single())
    // The stepper count "1" must appear on screen as well as in the stored cart, and the cart
    // tab's badge must read 1.
    assertTrue(texts().contains("1"))
    val badge = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.getBadge(R.id.nav_cart)
    assertEquals(1, badge!!.number)
  }

  @Test
  fun sideMenuListsThePrimaryMenuExpandsAParentAndOpensAnEntry() {
    openHome()
    tapView("Menu")
    assertTrue(home().sideMenu.isOpen)
    listOf("Shop", "Accessories", "Blog", "About us", "Shipping policy").forEach { compose.onNode(hasText(it)).assertExists() }
    // Hoodies appears only after expansion, so the test polls the semantics tree for it before
    // tapping.
    compose.onNode(hasContentDescription("Expand Shop")).performClick()
    settleUntil { compose.onAllNodes(hasText("Hoodies")).fetchSemanticsNodes().isNotEmpty() }
    compose.onNode(hasText("Hoodies")).performClick()
    settleUntil { shownScreen() is ProductListComposeFragment }
    val args = shownScreen().requireArguments()
    assertEquals("Hoodies", args.getString("productListTitle"))
    // The list receives the child's title and a products URL filtered by its category.
    assertTrue(args.getString("product_url")!!.endsWith("/products?category=11"))
  }

  @Test
  fun aReadOnlyParentOpensItsOwnTargetInsteadOfExpanding() {
    openHome()
    tapView("Menu")
    // Marking the live menu item readOnly makes the same expand control open the parent's own
    // product list. The final assertion checks that no children were revealed.
    home().sideMenu.amsComposeSideMenuValue.menuItems.first { it.title == "Shop" }.readOnly = true
    compose.onNode(hasContentDescription("Expand Shop")).performClick()
    settleUntil { shownScreen() is ProductListComposeFragment }
    assertEquals("Shop", shownScreen().requireArguments().getString("productListTitle"))
    assertTrue(compose.onAllNodes(hasText("Hoodies")).fetchSemanticsNodes().isEmpty())
  }

  private fun dashboard() = shownScreen() as DashboardFragment

  private fun card(id: String) = PostComposeState().apply { description = id }

  @Test
  fun theStepperStopsAtTheStockAndAtZeroAndAnInAppProductIsNotAdded() {
    openHome()
    val reported = ArrayList<Int>()
    var inApp = false
    // Class delegation forwards every listener call to the dashboard except these two. They record
    // reported quantities and answer the in-app check with inApp.
    val listener = object : CartActionListener by dashboard() {
      override fun onQuantityChanged(item: CartItem, newQuantity: Int) { reported.add(newQuantity) }
      override fun checkIap(iapId: String, callback: (Boolean) -> Unit) = callback(inApp)
    }
    val adapter = ProductCardAdapter(activity, true, listener)
    val haptic = object : HapticFeedback { override fun performHapticFeedback(hapticFeedbackType: HapticFeedbackType) {} }
    val count = mutableStateOf(0)
    val item = card("101").apply { selectedPosition = 2 }
    // Starting from 0 with selectedPosition 2, three increments report only 1 and 2; the third
    // stays unreported.
    repeat(3) { IncrementAction(count, item, adapter)() }
    assertEquals(listOf(1, 2), reported)
    // Three decrements from 2 report 1, 0 and then 0 again, so zero is reported but the count
    // never goes below it.
    repeat(3) { DecrementAction(count, item, adapter)() }
    assertEquals(listOf(1, 2, 1, 0, 0), reported)

    reported.clear()
    inApp = true
    // With inApp true, adding leaves the count at 0 and reports nothing. The later add with inApp
    // false is the only one to report 1.
    AddToCartAction(count, haptic, item, adapter)()
    assertEquals(0, count.value)
    inApp = false
    AddToCartAction(count, haptic, item, adapter)()
    assertEquals(listOf(1), reported)

    // The server's in-app album is bought on its screen, never put in the cart.
    var heard: Boolean? = null
    dashboard().checkIap("109", { heard = it })
    settleUntil { shownScreen() is ScreenPlaceholderFragment }
    assertEquals(true, heard)
    assertEquals(109, shownScreen().requireArguments().getInt("product_id"))
    assertTrue(cartQuantities().isEmpty())
  }

  @Test
  fun theWishlistHeartNeedsALoginAndThenGoesThroughTheServer() {
    openHome()
    // Signed out: the heart starts liked, is reverted to false, and a sign-in prompt replaces the
    // dashboard.
    val liked = mutableStateOf(true)
    dashboard().updateItemStatus("101", ToggleFlagAction(liked, card("101").apply { this.liked = true }), true)
    settleUntil { shownScreen() !is DashboardFragment }
    assertEquals(false, liked.value)
    assertTrue(shownScreen() is SignInPromptFragment)

    val token = runBlocking {
      val info = ApiData.instance!!.getDefaultData(activity).api_version_info
      // The login URL is derived from the products API URL by swapping "/products" for
      // "/users/login".
      ApiClient.create(activity).login(info!!.api_ams_wc_get_products!!.apiUrl!!.replace("/products", "/users/login"), emptyMap(),
          mapOf("username" to "jane@example.com", "password" to "secret123")).access_token!!
    }
    // Relaunching overwrites activity with the new, signed-in instance.
    openHome(token)
    val card = card("101")
    val heart = mutableStateOf(true)
    dashboard().updateItemStatus("101", ToggleFlagAction(heart, card), true)
    // Signed in, the heart stays on and the wishlist gains exactly the one id after the server
    // round trip.
    settleUntil { ApiData.instance!!.getWishlist(activity).contains("101") }
    assertEquals(listOf("101"), ApiData.instance!!.getWishlist(activity))
    assertEquals(true, heart.value)
  }

  /**
   * Nullable so openHome can start the server lazily and stopServer can skip a test that never
   * started one.
   */
  private var server: StoreServer? = null
}
