/*
 * Exercises the product list reached from home, through a category or through the search entry,
 * under Robolectric against a StoreServer. The server starts when each test instance is created
 * and the activity comes from ActivityScenario; both are closed after each test. Taps are found in
 * the view tree by their text, while Compose checks use the compose rule. State is read from the
 * list's paging snapshot and from ApiData's stored cart, recent searches and sort setting.
 * settleUntil and settle advance the main looper in 16 ms frames while sleeping, so that network
 * threads can answer.
 */
package app.productdetail

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.ui.activities.MainActivity
import app.stub.server.StoreServer
import com.appmysite.baselibrary.custompost.AMSProductListComposeView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The product list as home opens it, against the replacement of the store's servers. */
@RunWith(RobolectricTestRunner::class)
class ProductListTest {
  @get:Rule val compose = createEmptyComposeRule()

  private lateinit var activity: MainActivity
  private lateinit var scenario: ActivityScenario<MainActivity>
  /**
   * JUnit creates a new instance for every test method, so each test runs against its own freshly
   * started server.
   */
  private val server = StoreServer.startForApp()

  /** The activity goes with its test, so a list still loading can't draw its cards into the next test. */
  @After fun stopServer() {
    scenario.close()
    server.stop()
  }

  /** Runs the main looper, frames included, until condition holds; network calls run meanwhile. */
  private fun settleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
      // idleFor moves the looper clock one 16 ms frame ahead, so delayed messages and frame
      // callbacks run too. On timeout it idles once more and returns without failing, leaving the
      // assertions that follow to report the problem.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
      if (condition()) return
      Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
  }

  /**
   * Runs frames for a fixed real time, for checks that something does not happen, such as a third
   * page being loaded.
   */
  private fun settle(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
      Thread.sleep(50)
    }
  }

  /**
   * Returns shown views in depth-first order. A view that is not shown, because it or an ancestor
   * is hidden, is skipped along with its whole subtree.
   */
  private fun views(root: View = activity.window.decorView): List<View> =
      if (!root.isShown) emptyList()
      else listOf(root) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

  /**
   * Takes the last shown TextView in tree order with exactly this text. It climbs the parents
   * until it finds a clickable one, so the click reaches that view's handler; if no ancestor is
   * clickable, the topmost view gets the click.
   */
  private fun tapView(text: String) {
    var view = views().last { (it as? TextView)?.text?.toString() == text }
    while (!view.isClickable && view.parent is View) view = view.parent as View
    view.performClick()
  }

  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  private fun shown() = home().childFragmentManager.findFragmentById(R.id.home_container)

  /**
   * The cast fails when the shown fragment is not the product list.
   */
  private fun list() = (shown() as ProductListComposeFragment).requireView().findViewById<AMSProductListComposeView>(R.id.product_list_view)!!

  /**
   * Waits for the category name among the visible TextViews, taps it, and returns once the list
   * holds its first page.
   */
  private fun openCategory(name: String): AMSProductListComposeView {
    scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    settleUntil { views().any { (it as? TextView)?.text == name } }
    tapView(name)
    settleUntil { shown() is ProductListComposeFragment && list().adapter.itemCount > 0 }
    return list()
  }

  private fun openSearch() {
    scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    settleUntil { views().any { (it as? TextView)?.text == "Search products" } }
    tapView("Search products")
    settleUntil { shown() is ProductListComposeFragment && list().adapter.itemCount > 0 }
  }

  /**
   * In these lists, postId holds the product name, which is what the assertions compare.
   */
  private fun names() = list().adapter.snapshot().items.map { it.postId }

  /**
   * Typing words and tapping Search runs a search. An empty text shows the history instead.
   */
  private fun search(words: String) {
    shown()!!.requireView().findViewById<EditText>(R.id.et_search)!!.setText(words)
    tapView("Search")
  }

  private fun history(): List<String> {
    val rows = shown()!!.requireView().findViewById<RecyclerView>(R.id.rv_search_history)!!
    // The history rows are returned in display order, or none when the history list is hidden.
    return if (!rows.isShown) emptyList() else views(rows).filter { it.id == R.id.tv_search }.map { (it as TextView).text.toString() }
  }

  /**
   * Clicks the end icon in the row for these words, then settles for 300 ms so the list can
   * update.
   */
  private fun removeFromHistory(words: String) {
    val row = views().first { it.id == R.id.tv_search && (it as TextView).text == words }.parent as View
    row.findViewById<View>(R.id.iv_search_end)!!.performClick()
    settle(300)
  }

  /**
   * Every loaded page of products adds one matching call.
   */
  private fun pagesAsked() = server.calls.filter { it.contains("/products?") }

  @Test
  fun aCategoryPagesPastTwentyProductsAndEnds() {
    val list = openCategory("Music")
    // The first page holds 20 items. Scrolling to its last item requests page 2, which adds 1 item
    // for a total of 21. Scrolling to the end of that short page requests nothing more, so a
    // second of frames later there are still 21 items and 2 page calls.
    assertEquals(20, list.adapter.itemCount)
    list.recyclerView.scrollToPosition(19)
    settleUntil { list.adapter.itemCount == 21 }
    list.recyclerView.scrollToPosition(20)
    settle(1000)
    assertEquals(21, list.adapter.itemCount)
    assertEquals(2, pagesAsked().size)
    assertTrue(pagesAsked()[1].contains("page=2"))
  }

  @Test
  fun theToggleSwitchesBetweenGridAndListAndACardAddsToTheCart() {
    val list = openCategory("Music")
    // The first card's Add to cart puts product 110 in the cart with quantity "1".
    compose.onAllNodes(hasContentDescription("Add to cart"))[0].performClick()
    settleUntil { ApiData.instance!!.getCartItems(activity).isNotEmpty() }
    assertEquals(listOf(110 to "1"), ApiData.instance!!.getCartItems(activity).map { it.id to it.quantity })
    assertTrue(list.recyclerView.layoutManager is GridLayoutManager)
    compose.onNode(hasText("List view")).performClick()
    // GridLayoutManager extends LinearLayoutManager, so the wait checks for not-grid and the
    // assertion that follows checks for linear.
    settleUntil { list.recyclerView.layoutManager !is GridLayoutManager }
    assertTrue(list.recyclerView.layoutManager is LinearLayoutManager)
    compose.onNode(hasText("Grid view")).performClick()
    settleUntil { list.recyclerView.layoutManager is GridLayoutManager }
  }

  @Test
  fun aSearchShowsOnlyMatchingProductsAndLandsInTheHistory() {
    openSearch()
    assertEquals("Search products", shown()!!.requireArguments().getString("productListTitle"))
    search("poster")
    // Exactly four products match "poster", and the words become the only recent search.
    settleUntil { names().isNotEmpty() && names().all { it!!.contains("Poster") } }
    assertEquals(listOf("Autumn Tour Poster", "Lyrics Poster", "Spring Tour Poster", "Tour Poster"), names().sortedBy { it })
    assertEquals(listOf("poster"), ApiData.instance!!.getRecentProducts(activity))
    // A search with no match shows No products found and an empty adapter. Clearing the text then
    // shows the history, newest first.
    search("no such thing")
    settleUntil { compose.onAllNodes(hasText("No products found")).fetchSemanticsNodes().isNotEmpty() }
    assertEquals(0, list().adapter.itemCount)
    search("")
    settleUntil { history().isNotEmpty() }
    assertEquals(listOf("no such thing", "poster"), history())
  }

  @Test
  fun aPastSearchRunsAgainAndADeletedOneStaysDeleted() {
    // The history is seeded through a fresh ApiData before launch, so the screen starts with three
    // entries in this order.
    ApiData().saveRecentProducts(ApplicationProvider.getApplicationContext<Context>(), arrayListOf("vinyl", "poster", "hoodie"))
    openSearch()
    assertEquals(listOf("vinyl", "poster", "hoodie"), history())
    // Removing two entries leaves only poster, and tapping it runs that search again. Reopening
    // search from the dashboard confirms the deletions were stored.
    removeFromHistory("vinyl")
    removeFromHistory("hoodie")
    assertEquals(listOf("poster"), history())
    tapView("poster")
    settleUntil { names().isNotEmpty() && names().all { it!!.contains("Poster") } }
    activity.onBackPressedDispatcher.onBackPressed()
    settleUntil { shown() is DashboardFragment }
    tapView("Search products")
    settleUntil { shown() is ProductListComposeFragment && history().isNotEmpty() }
    assertEquals(listOf("poster"), history())
  }

  @Test
  fun aLostConnectionShowsTheErrorAndRetryLoadsAgain() {
    val list = openCategory("Music")
    // With the server down, the refresh fails. The error view replaces the swipe layout.
    server.stop()
    list.listener!!.refresh()
    settleUntil { compose.onAllNodes(hasText("No internet connection")).fetchSemanticsNodes().isNotEmpty() }
    assertTrue(list.swipeRefreshLayout!!.visibility != View.VISIBLE)
    server.start()
    // Counting the page calls before Retry lets the wait tell the retry's request apart from
    // earlier ones; the list then returns with 20 items.
    val asked = pagesAsked().size
    compose.onNode(hasText("Retry")).performClick()
    settleUntil { pagesAsked().size > asked && compose.onAllNodes(hasText("No internet connection")).fetchSemanticsNodes().isEmpty() }
    assertTrue(list.swipeRefreshLayout!!.isShown)
    assertEquals(20, list.adapter.itemCount)
  }

  @Test
  fun theCustomSearchFindsProductsAndPostsAndTakesANewQuery() {
    openSearch()
    search("poster")
    tapView("All results")
    // Returns the custom search results' texts as shown, or an empty list while that screen is not
    // up.
    fun rows() = (shown() as? CustomSearchFragment)?.view?.findViewById<RecyclerView>(R.id.rv_custom_search)
        ?.let { list -> views(list).filterIsInstance<TextView>().map { it.text.toString() } }.orEmpty()
    settleUntil { rows().isNotEmpty() }
    // Every result carries a kind suffix, and all the poster matches are products. A new query in
    // the custom search box replaces them, and hoodie also finds a post.
    assertEquals(listOf("Autumn Tour Poster · product", "Lyrics Poster · product", "Spring Tour Poster · product", "Tour Poster · product"), rows().sorted())
    shown()!!.requireView().findViewById<EditText>(R.id.et_custom_search)!!.setText("hoodie")
    tapView("Search")
    settleUntil { rows().any { it.contains("Hoodie") } }
    assertTrue(rows().contains("How to wash a hoodie · post"))
    assertTrue(rows().none { it.contains("Poster") })
  }

  @Test
  fun aSortIsKeptAndAFilterTermNarrowsTheList() {
    val list = openCategory("Clothing")
    tapView("Sort")
    // Option 3 in the sort dialog is stored as price and puts Classic T-Shirt first, with the list
    // back at its top.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
    settleUntil { names().firstOrNull() == "Classic T-Shirt" }
    assertEquals("price", ApiData.instance!!.getSortSettings(activity))
    assertEquals(0, (list.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    tapView("Filter")
    settleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    // The filter option is found by its text rather than its position. Color: Blue leaves one
    // product, Pullover Hoodie.
    val blue = (0 until dialog.listView.count).first { dialog.listView.getItemAtPosition(it) == "Color: Blue" }
    shadowOf(dialog).clickOnItem(blue)
    settleUntil { list.adapter.itemCount == 1 }
    assertEquals(listOf("Pullover Hoodie"), names())
  }
}
