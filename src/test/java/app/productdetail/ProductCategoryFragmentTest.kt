/*
 * Drives the categories tab of MainActivity under Robolectric against a StoreServer that is
 * started before each test and stopped after it. Each test launches the activity and waits for
 * HomeFragment in R.id.container. It then reaches the categories screen through the bottom
 * navigation, or directly through home().open. Results are read from the Compose semantics tree
 * through the empty compose rule, from the fragment's own items, hasLoadError and binding, and
 * from server.calls, the record of requested paths. Connectivity is faked on the shadow
 * ConnectivityManager, and every wait is a poll that idles the main looper.
 */
package app.productdetail

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.ViewModelProvider
import app.category.compose.CategoryListState
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.ui.activities.MainActivity
import app.stub.server.StoreServer
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ui.viewmodel.CartViewModel

@RunWith(RobolectricTestRunner::class)
class ProductCategoryFragmentTest {
  /**
   * An empty rule hosts no content of its own; it finds the Compose views the activity creates,
   * which is how count and the node lookups see the category screen.
   */
  @get:Rule val compose = createEmptyComposeRule()
  private lateinit var server: StoreServer
  private lateinit var activity: MainActivity

  /**
   * Order matters here: the server must be up and the network reported online before the activity
   * is built. Waiting for HomeFragment matters too, because home() casts to it without checking.
   */
  @Before fun launchHome() {
    server = StoreServer.startForApp()
    setOnline(true)
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor("home") { activity.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment }
  }

  @After fun stopServer() = server.stop()

  private fun home() = activity.supportFragmentManager.findFragmentById(R.id.container) as HomeFragment

  /**
   * This is the fragment currently inside home's child container, or null; every screen change in
   * these tests is detected by polling it.
   */
  private fun onTop() = home().childFragmentManager.findFragmentById(R.id.home_container)

  /**
   * The condition is tested before each idle, so one that already holds returns without running
   * the looper. Idling delivers work posted to the main thread, such as network results, and the
   * 20 ms sleep gives background threads time. After 15 seconds the check fails with the given
   * label.
   */
  private fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
      check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(20)
    }
  }

  /**
   * Only exact text matches are counted. A result of 0 means absent, and the tests compare with 1
   * to catch a category drawn twice.
   */
  private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

  /**
   * This is the number of times the category list was requested from the server.
   */
  private fun categoryCalls() = server.calls.count { it.contains("/products/categories") }

  /**
   * Online replaces the active network's capabilities with a set holding only the Wi-Fi transport.
   * Offline leaves the set empty, which the screen reports as no internet connection.
   */
  private fun setOnline(online: Boolean) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (online) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
  }

  /** The bottom navigation's categories tab. */
  private fun openCategories(): ProductCategoryFragment {
    activity.findViewById<View>(R.id.nav_categories)!!.performClick()
    waitFor("the categories screen") { onTop() is ProductCategoryFragment }
    return onTop() as ProductCategoryFragment
  }

  /**
   * Collects the text of every visible TextView under view, depth first. Only each TextView's own
   * visibility is checked, so a visible label inside a hidden group is still collected.
   */
  private fun texts(view: View): List<String> =
      if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
      else listOfNotNull((view as? TextView)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString())

  @Test
  fun listsTheCategoriesOpensChildrenAndProductLists() {
    val fragment = openCategories()
    // Only the top level is drawn at this point, so the child category Hoodies must be absent.
    waitFor("the categories") { count("Clothing") == 1 && count("Accessories") == 1 && count("Music") == 1 }
    assertEquals(0, count("Hoodies"))

    // The first Subcategories button opens a child level that shows Hoodies in place of the
    // top-level list, so Accessories is gone.
    compose.onAllNodesWithContentDescription("Subcategories")[0].performClick()
    waitFor("the child level") { count("Hoodies") == 1 }
    assertEquals(0, count("Accessories"))

    // Back on the list (a new view observing the same result, and a new fetch) each category shows once.
    activity.onBackPressedDispatcher.onBackPressed()
    waitFor("the list again") { categoryCalls() == 2 && count("Music") == 1 }
    // Three items after two fetches shows the second result replaced the first rather than being
    // appended to it.
    assertEquals(3, fragment.items.size)

    // Tapping a category opens the product list with arguments built from category id 12 and its
    // title. The search URL carries both the id and the title, while the filter URL carries only
    // the id.
    compose.onNodeWithText("Accessories").performClick()
    waitFor("the product list") { onTop() is ProductListComposeFragment }
    val arguments = onTop()!!.requireArguments()
    assertEquals("Accessories", arguments.getString("productListTitle"))
    assertTrue(arguments.getString("product_url")!!.endsWith("/products/search?category=12&category_title=Accessories"))
    assertTrue(arguments.getString("filter_url")!!.endsWith("/products/attributes?category=12"))
  }

  @Test
  fun aGridOrARowOfCellsByTheSettingsOpensTheProductList() {
    val fragment = openCategories()
    waitFor("the categories") { count("Music") == 1 }
    // This is the top edge of the node in root coordinates; equal tops mean two cells share a row.
    fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
    val page = fragment.getBinding().custAllPagesView
    // Both label placements are tried. With columnCount 2, the first two categories share a row
    // and the third wraps below, so Clothing and Accessories align and Music sits lower.
    for (textOnImage in listOf(false, true)) {
      page.composeCatView.textOnImage = textOnImage
      page.setCategories(fragment.items, CategoryListState(0).apply { columnCount = 2 })
      compose.waitForIdle()
      assertTrue(top("Clothing") == top("Accessories") && top("Music") > top("Clothing"))
    }
    // isHorizontal puts all three categories in one row, so the first and third cells share a top
    // edge.
    page.setCategories(fragment.items, CategoryListState(0).apply { isHorizontal = true })
    compose.waitForIdle()
    assertTrue(top("Clothing") == top("Music"))
    compose.onNodeWithText("Music").performClick()
    waitFor("the product list") { onTop() is ProductListComposeFragment }
  }

  @Test
  fun offlineShowsTheOfflineContentAndRetryLoadsTheList() {
    // Because the network is offline before the screen opens, no category request is made at all
    // and the call count stays 0.
    setOnline(false)
    openCategories()
    waitFor("the offline content") { count("No internet connection") == 1 }
    assertEquals(0, categoryCalls())
    // Connectivity is restored before Retry is tapped, so the retry loads the list from the
    // server.
    setOnline(true)
    compose.onNodeWithText("Retry").performClick()
    waitFor("the categories") { count("Clothing") == 1 }
  }

  @Test
  fun pullToRefreshLoadsTheListAgainInPlaceOfTheOldOne() {
    val fragment = openCategories()
    waitFor("the categories") { count("Clothing") == 1 }
    // The swipe goes to the first scrollable node, which starts the pull-to-refresh.
    compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
    waitFor("the second load") { categoryCalls() == 2 && count("Clothing") == 1 }
    assertEquals(3, fragment.items.size)
  }

  @Test
  fun aLoadThatHangsShowsTheTimeOutNoticeWhoseTapAsksAgain() {
    // A loopback socket that accepts connections but never answers, so the category request hangs
    // instead of failing. Port 0 lets the system pick a free port.
    val hanging = ServerSocket(0, 10, InetAddress.getLoopbackAddress())
    val accepted = ArrayList<Socket>()
    // This daemon thread accepts connections until the socket closes, at which point accept throws
    // and runCatching ends the loop. accepted is shared with the test thread, so both sides lock
    // it.
    thread(isDaemon = true) { runCatching { while (true) hanging.accept().also { synchronized(accepted) { accepted.add(it) } } } }
    try {
      // The category screen is opened directly, with a category_url that points at the silent
      // socket.
      home().open(ProductCategoryFragment().apply {
        arguments = Bundle().apply { putString("category_url", "http://127.0.0.1:${hanging.localPort}/categories") }
      })
      // One accepted connection means the first request is in flight.
      waitFor("the request") { synchronized(accepted) { accepted.size } == 1 }
      // Advances the main looper's clock by exactly the view's timeout, so the notice appears
      // without waiting in real time.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AMSCategoryComposeView.TIME_OUT_MILLIS))
      compose.onNodeWithText("Loading is taking too long. Tap to try again.").performClick()
      // A second accepted connection proves that the tap sent a new request.
      waitFor("the second request") { synchronized(accepted) { accepted.size } == 2 }
    } finally {
      hanging.close()
      synchronized(accepted) { accepted.forEach { it.close() } }
    }
  }

  @Test
  fun aFailedLoadShowsTheErrorImage() {
    // With the server stopped before the screen opens, the categories request cannot connect.
    server.stop()
    val fragment = openCategories()
    waitFor("the error") { fragment.hasLoadError }
    assertEquals(View.VISIBLE, fragment.getBinding().custAllPagesView.errorImage!!.visibility)
  }

  @Test
  fun theCartBadgeFollowsTheCartAndTheCartButtonOpensTheCart() {
    // Two items are placed in the cart before the screen opens, so its badge should read 2.
    val apiData = ApiData.getInstance()
    apiData.addCartItem(activity, CartProductItem(id = 101))
    apiData.addCartItem(activity, CartProductItem(id = 105))
    val fragment = openCategories()
    waitFor("the categories") { count("Clothing") == 1 }
    val page = fragment.getBinding().custAllPagesView
    assertTrue(texts(page).contains("2"))

    apiData.addCartItem(activity, CartProductItem(id = 106))
    // The badge is checked right after cartUpdated is set on the activity-scoped CartViewModel,
    // without idling the looper, so it must read 3 at once.
    ViewModelProvider(activity)[CartViewModel::class.java].cartUpdated.value = true
    assertTrue(texts(page).contains("3"))

    // single() requires exactly one view with the content description Cart. The click is then sent
    // to that view's parent.
    val cart = ArrayList<View>().also { page.findViewsWithText(it, "Cart", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
    (cart.parent as View).performClick()
    // The cart button shows RewardsFragment in the home container, so the categories fragment is
    // no longer visible.
    waitFor("the cart") { onTop() is RewardsFragment }
    assertFalse(fragment.isVisible)
  }
}
