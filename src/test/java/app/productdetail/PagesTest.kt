/*
 * Tests the page screens: the side menu's Pages list, home's pages section, a page opened by
 * title, a list of taxonomy terms, custom web views and the no-connection message. Before each
 * test a server starts and the activity is set up until home has its side menu. open puts a
 * fragment straight into the activity's container on the back stack. top looks through home to its
 * inner screen. waitFor polls for up to 15 seconds and fails with the texts currently shown.
 */
package app.productdetail

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.dpa.android.R
import app.dpa.android.ui.activities.MainActivity
import app.stub.server.StoreServer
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PagesTest {
  @get:Rule val compose = createEmptyComposeRule()
  private lateinit var server: StoreServer
  private lateinit var activity: MainActivity

  @Before fun launchToHome() {
    server = StoreServer.startForApp()
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The safe cast yields null while the container holds no HomeFragment, which counts as not
    // ready.
    waitFor("home's side menu") { (activity.supportFragmentManager.findFragmentById(R.id.container) as? HomeFragment)?.hasSideMenu() == true }
  }

  @After fun stopServer() = server.stop()

  /**
   * On timeout check throws IllegalStateException, and the message lists the shown texts to show
   * what was rendered instead.
   */
  private fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
      check(System.currentTimeMillis() < end) { "timed out waiting for $what; the screen shows ${texts()}" }
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(20)
    }
  }

  /** Opens a screen the way home does. */
  private fun open(fragment: Fragment, vararg args: Pair<String, String>): Fragment {
    // With no pairs the bundle is empty, as in the no-connection test.
    fragment.arguments = bundleOf(*args)
    activity.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
    shadowOf(Looper.getMainLooper()).idle()
    return fragment
  }

  /** The screen on top: what home shows, or what was put over home. */
  private fun top(): Fragment {
    val shown = activity.supportFragmentManager.findFragmentById(R.id.container)!!
    // While home is shown, its inner screen is returned if it has one, otherwise home itself.
    return (shown as? HomeFragment)?.childFragmentManager?.findFragmentById(R.id.home_container) ?: shown
  }

  /**
   * Hidden groups are still descended, but View.isShown checks every ancestor, so their texts are
   * excluded.
   */
  private fun textViews(view: View = top().requireView()): List<TextView> = when (view) {
    is TextView -> if (view.isShown) listOf(view) else emptyList()
    is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
    else -> emptyList()
  }

  /**
   * requireView throws until the top fragment has a view; that case reads as no texts.
   */
  private fun texts() = runCatching { textViews().map { it.text.toString() } }.getOrDefault(emptyList())

  private fun tap(text: String) {
    waitFor("'$text'") { text in texts() }
    // Taps the last match in tree order. In the child list, where the parent's title appears
    // twice, that is the entry that opens the page.
    textViews().last { it.text.toString() == text }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun webView() = top().requireView() as WebView

  @Test
  fun theSideMenusPagesListShowsTheTopPagesAndAParentsChildrenAndAPageOpensWithItsContent() {
    // The menu button is found by its content description, taking the first one shown.
    val menu = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
    menu.first { it.isShown }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    compose.onNode(hasText("Pages")).performClick()
    waitFor("the top pages") { texts().containsAll(listOf("Pages", "About us", "Shipping policy")) }
    // Returns is a child page, so it must not appear among the top pages.
    assertFalse("Returns" in texts())

    tap("Shipping policy")
    waitFor("the child pages") { top() is CustomPageListFragment && texts().containsAll(listOf("Shipping policy", "Returns")) }

    tap("Returns")
    assertTrue(top() is PageDetailFragment)
    waitFor("the page's content") { "Unworn items can be returned within 30 days for a full refund." in texts() }
    assertEquals("Returns", textViews().first { it.id == R.id.tv_page_title }.text.toString())

    // The parent page itself, listed with its children, opens its own content.
    activity.onBackPressedDispatcher.onBackPressed()
    // Back on the child list, the parent's title appears twice: once as the list's title and once
    // as its own entry.
    waitFor("the child pages again") { top() is CustomPageListFragment && texts().count { it == "Shipping policy" } == 2 }
    tap("Shipping policy")
    assertTrue(top() is PageDetailFragment)
    waitFor("the parent's content") { texts().any { it.startsWith("Orders ship within two working days.") } }
  }

  @Test
  fun homesPagesSectionOpensAPage() {
    tap("Shipping policy")
    assertTrue(top() is PageDetailFragment)
    waitFor("the page's content") { texts().any { it.startsWith("Orders ship within two working days.") } }
  }

  @Test
  fun aPageOpenedByItsTitleAloneIsFoundAndAnUnknownOneSaysSo() {
    open(PageDetailFragment(), "postTitle" to "About us")
    waitFor("the page by its title") { texts().any { it.startsWith("We are a small team") } }

    open(PageDetailFragment(), "postTitle" to "Careers")
    waitFor("the not-found message") { "This page is not available." in texts() }
  }

  @Test
  fun aCustomPageListPagesItsKindAndOpensATermsLink() {
    open(CustomPageListFragment(), "postTitle" to "Topics", "rest_base" to "categories", "post_type" to "post", "item_type" to "taxonomy")
    waitFor("the terms") { texts().containsAll(listOf("Topics", "News", "Guides")) }
    // server.calls records request lines, proving rest_base chose the categories endpoint.
    assertTrue(server.calls.any { it.startsWith("GET /wp-json/wp/v2/categories") })

    tap("News")
    assertTrue(top() is WebPageFragment)
    // A term opens its link in a web view, whose last loaded URL is checked.
    assertTrue(shadowOf(webView()).lastLoadedUrl.endsWith("/category/news/"))
  }

  @Test
  fun aCustomWebViewShowsItsAddressOrSaysItIsMissing() {
    // The server address is read from the app.server.url system property.
    val base = System.getProperty("app.server.url")
    open(WebPageFragment(), "webview_url" to "$base/wp-json/shop/v1/web-views/1")
    // Web view 1 loads its address. Web view 9 is unknown, so inline data saying it is not
    // available is loaded instead.
    waitFor("the web view's address") { shadowOf(webView()).lastLoadedUrl?.endsWith("/web/store-locator") == true }

    open(WebPageFragment(), "webview_url" to "$base/wp-json/shop/v1/web-views/9")
    waitFor("the missing message") { shadowOf(webView()).lastLoadData?.data?.contains("not available") == true }
  }

  @Test
  fun aListWithoutAConnectionSaysSo() {
    // Stopping the server before opening makes the list's request fail.
    server.stop()
    open(CustomPageListFragment())
    waitFor("the connection message") { "No internet connection. Please try again later." in texts() }
  }
}
