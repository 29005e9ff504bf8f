/*
 * Exercises the blog against a StoreServer: the Compose posts list and its category chips, refresh
 * online and offline, the post screen with its related posts, home's recent-post rows and blog
 * heading, and PostComposePagingSource loaded directly. UI tests open a screen in the activity's
 * container or through home, then poll with waitFor, which idles the main looper between checks so
 * posted work and responses reach the views. The server's call log, counted by postReads and
 * categoryReads, shows which refreshes really went to the network. Connectivity is switched by
 * rewriting the active network's capabilities through Robolectric's shadows, and a test can point
 * the server at its own seed through the store.seed property.
 */
package app.productdetail

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.Fragment
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.cart.ui.PostComposeState
import app.cart.ui.PostListAdapter
import app.dpa.android.R
import app.dpa.android.ui.activities.MainActivity
import app.network.ApiClient
import app.network.NetworkChecker
import app.repository.DetailsRepository
import app.stub.server.StoreServer
import app.stub.server.ok
import com.appmysite.baselibrary.custompost.AMSPostListComposeView
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import paging.PostComposeCallback
import session.SessionExpiredException
import paging.PostComposePagingSource

/** The blog: its posts list, category filter, refresh and post screen, against the store's replacement. */
@RunWith(RobolectricTestRunner::class)
class BlogTest {
  @get:Rule val compose = createEmptyComposeRule()
  /**
   * Nullable because two tests set store.seed or a route of their own before starting it;
   * launchToHome starts one only if none is running.
   */
  private var server: StoreServer? = null
  private lateinit var activity: MainActivity

  @After fun stopServer() {
    server?.stop()
    // Cleared so that a seed file written by one test is not picked up by the next server.
    System.clearProperty("store.seed")
  }

  private fun waitFor(what: String, condition: () -> Boolean) {
    // Gives up after 15 seconds with an IllegalStateException naming what was awaited.
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
      check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
      // Runs the main looper's queued work, then sleeps 20 ms so background network threads can
      // deliver before the next check.
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(20)
    }
  }

  private fun launchToHome() {
    if (server == null) server = StoreServer.startForApp()
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor("home") { activity.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment }
  }

  /** The screen in the activity's container, the way home opens a screen. */
  private fun <T : Fragment> open(screen: T): T {
    launchToHome()
    // Put on the back stack like a normal navigation, and idled right away so the commit has run
    // before the caller touches the screen.
    activity.supportFragmentManager.beginTransaction().replace(R.id.container, screen).addToBackStack(null).commit()
    shadowOf(Looper.getMainLooper()).idle()
    return screen
  }

  private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

  /**
   * The trailing ? counts list reads only, not reads of one post by its path.
   */
  private fun postReads() = server!!.calls.count { it.startsWith("GET /wp-json/wp/v2/posts?") }

  private fun categoryReads() = server!!.calls.count { it.startsWith("GET /wp-json/wp/v2/categories") }

  private fun offline() {
    val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)!!
    // A capabilities object with no transport types replaces the active network's, which is how
    // these tests take the app offline; online() puts back one with Wi-Fi.
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
  }

  private fun online() {
    val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)!!
    val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
  }

  private fun shownPost() = activity.supportFragmentManager.findFragmentById(R.id.container) as? PostDetailFragment

  private fun Fragment.text(id: Int) = view?.findViewById<TextView>(id)?.text?.toString()

  @Test
  fun theBlogListsTheServersPostsNarrowsThemByCategoryAndOpensAPostWithItsRelatedPosts() {
    open(PostListFragment())
    waitFor("the posts") { shows("Welcome to our store") && shows("How to wash a hoodie") && shows("The summer collection is here") }

    // The chips filter by category: Guides keeps the hoodie guide and drops the welcome post, and
    // News does the reverse.
    compose.onNodeWithText("Guides").performClick()
    waitFor("the guides") { shows("How to wash a hoodie") && !shows("Welcome to our store") }
    compose.onNodeWithText("News").performClick()
    waitFor("the news") { shows("Welcome to our store") && !shows("How to wash a hoodie") }

    compose.onNodeWithText("Welcome to our store").performClick()
    waitFor("the post") { shownPost()?.text(R.id.tv_post_content)?.contains("Browse the shop") == true }
    val related = shownPost()!!.view!!.findViewById<RecyclerView>(R.id.rv_related_posts)!!.adapter as PostListAdapter
    // Related items are told apart by description, which holds the post id, and the opened post is
    // left out, leaving only 203.
    waitFor("its related posts, itself left out") { related.snapshot().items.map { it.description } == listOf("203") }
  }

  @Test
  fun aRefreshReadsThePostsAndCategoriesAgainOnlineAndOfflineShowsOnlyTheNoConnectionPicture() {
    val list = open(PostListFragment())
    waitFor("the posts") { shows("Welcome to our store") && shows("Guides") }
    val reads = postReads()
    val categoryReads = categoryReads()
    // One refresh must read both the posts and the categories exactly once more.
    list.refresh()
    waitFor("the posts and categories read again") {
      postReads() == reads + 1 && categoryReads() == categoryReads + 1 && shows("Welcome to our store")
    }

    offline()
    list.refresh()
    // There is no waitFor here because the offline refresh sends no request, so one idle of the
    // looper is enough before checking.
    shadowOf(Looper.getMainLooper()).idle()
    val posts = list.requireView().findViewById<AMSPostListComposeView>(R.id.posts_view)!!.postListView
    assertEquals(View.VISIBLE, posts.statusImage!!.visibility)
    assertEquals("No connection", posts.statusImage!!.contentDescription)
    assertEquals(View.GONE, posts.recyclerView!!.visibility)
    // The count stays at reads + 1, showing the offline refresh sent nothing.
    assertEquals(reads + 1, postReads())

    online()
    list.refresh()
    waitFor("the posts back in place of the picture") {
      postReads() == reads + 2 && posts.statusImage!!.visibility == View.GONE && posts.recyclerView!!.isShown && shows("Welcome to our store")
    }
  }

  @Test
  fun aTapOnHomesRecentPostOpensIt() {
    launchToHome()
    // A lambda, so each call walks the current view tree rather than a snapshot taken once.
    val rows = { home().views().filter { it.id == R.id.title_text && it.isShown }.map { it as TextView } }
    waitFor("home's recent posts") { rows().isNotEmpty() && rows()[0].text.isNotEmpty() }
    val title = rows()[0].text.toString()
    (rows()[0].parent as View).performClick()
    val shown = { home().childFragmentManager.findFragmentById(R.id.home_container) as? PostDetailFragment }
    waitFor("the post") { shown()?.text(R.id.tv_post_title) == title && shown()?.text(R.id.tv_post_content)?.isNotEmpty() == true }
  }

  @Test
  fun homesRecentPostRowsDecodeTheirTextsAndKeepThePictureAt0568OfItsWidth() {
    launchToHome()
    val rows = { home().views().filter { it.id == R.id.title_text && it.isShown }.map { it.parent as View } }
    waitFor("home's recent posts") { rows().isNotEmpty() }
    val row = rows()[0]
    val image = row.findViewById<android.widget.ImageView>(R.id.image)!!
    // For example, a picture 1000 px wide must get maxHeight 568, and equal minimum and maximum
    // heights fix the picture at that height.
    waitFor("the picture") { image.drawable != null && image.width > 0 && image.maxHeight == (image.width * 0.568).toInt() }
    assertEquals(image.maxHeight, image.minimumHeight)
    val excerpt = row.findViewById<TextView>(R.id.subtitle_text)!!.text.toString()
    // No < is left, so the HTML excerpt was turned into plain text.
    assertTrue(excerpt.isNotEmpty() && !excerpt.contains("<"))
  }

  @Test
  fun thePostsComeTwentyAPageAndAnOfflineFirstPageTellsTheScreen() {
    val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
    val posts = seed.getAsJsonArray("posts")
    // Adds 22 notes to the seed's posts; the pages below show 25 posts in all, 20 and then 5.
    for (i in 1..22) {
      posts.add(JsonParser.parseString("""{"id": ${400 + i}, "title": "Note $i", "slug": "note-$i", "date": "2023-01-${10 + i}T10:00:00",
          "categories": [2], "tags": [], "excerpt": "<p>Note $i.</p>", "content": "<p>Note $i.</p>"}"""))
    }
    val file = File.createTempFile("seed", ".json").apply { writeText(seed.toString()) }
    // The server reads its seed from this path, so the property must be set before StoreServer
    // starts.
    System.setProperty("store.seed", file.path)
    server = StoreServer.startForApp()
    val context = ApplicationProvider.getApplicationContext<Context>()
    var expired = 0
    val source = PostComposePagingSource(DetailsRepository(ApiClient.create(context), null, NetworkChecker(context)),
        server!!.baseUrl + "/wp-json/wp/v2/posts", HashMap(), object : PostComposeCallback {
          override fun onSessionExpired() { expired++ }
        }, true, HashMap(), true)

    val first = runBlocking { source.load(LoadParams.Refresh(null, 20, false)) } as LoadResult.Page
    assertEquals(20, first.data.size)
    // A full first page of 20 points on to key 2.
    assertEquals(2, first.nextKey)
    // The first item carries no header, while at least one later item does.
    assertTrue(first.data.first().showHeader.not() && first.data.any { it.showHeader })
    val second = runBlocking { source.load(LoadParams.Append(2, 20, false)) } as LoadResult.Page
    assertEquals(5, second.data.size)
    // Five items are fewer than the page size of 20, so the list ends with no next key.
    assertNull(second.nextKey)

    offline()
    val failed = runBlocking { source.load(LoadParams.Refresh(null, 20, false)) } as LoadResult.Error
    // Offline, the first page fails with SessionExpiredException, and onSessionExpired fires
    // exactly once.
    assertTrue(failed.throwable is SessionExpiredException)
    assertEquals(1, expired)
  }

  /** A post whose embedded term groups are present but empty still loads with its page. */
  @Test
  fun aPostWithAnEmptyTermListLoads() {
    server = StoreServer.startForApp()
    server!!.get("/bare/posts") {
      // The item's _embedded wp:term array is present but empty.
      ok(JsonParser.parseString("""[{"id": 1, "date": "2024-01-01T10:00:00", "title": {"rendered": "Bare"}, "_embedded": {"wp:term": []}}]"""))
    }
    val context = ApplicationProvider.getApplicationContext<Context>()
    val source = PostComposePagingSource(DetailsRepository(ApiClient.create(context), null, NetworkChecker(context)),
        server!!.baseUrl + "/bare/posts", HashMap(), object : PostComposeCallback {
          override fun onSessionExpired() {}
        }, true, HashMap(), true)
    val page = runBlocking { source.load(LoadParams.Refresh(null, 20, false)) } as LoadResult.Page
    // The single item's postId equals the rendered title, Bare.
    assertEquals("Bare", page.data.single().postId)
  }

  @Test
  fun theBlogSectionsHeadingOpensTheStickyPostAndAPostOfflineShowsTheNoConnectionPicture() {
    launchToHome()
    waitFor("the blog section") { home().views().any { (it as? TextView)?.text == "From the blog" } }
    // If several TextViews read From the blog, the one that comes last in tree order gets the
    // click.
    home().views().last { (it as? TextView)?.text == "From the blog" }.performClick()
    val sticky = { home().childFragmentManager.findFragmentById(R.id.home_container) as? PostDetailFragment }
    waitFor("the sticky post") { sticky()?.text(R.id.tv_post_title) == "Welcome to our store" }

    offline()
    // Post 202 is opened through home while offline, so its screen must show the no-connection
    // picture instead of the post.
    home().open(PostDetailFragment().apply { arguments = android.os.Bundle().apply { putString("post_id", "202") } })
    waitFor("the no-connection picture") {
      sticky()?.view?.findViewById<View>(R.id.iv_post_status)?.let { it.isShown && it.contentDescription == "No connection" } == true
    }
  }

  @Test
  fun theListTellsPostsApartByTheirIds() {
    val post = PostComposeState().apply { description = "7" }
    val again = PostComposeState().apply { description = "7" }
    assertTrue(PostListAdapter.PostDiffCallback.areItemsTheSame(post, again))
    assertFalse(PostListAdapter.PostDiffCallback.areItemsTheSame(post, PostComposeState().apply { description = "8" }))
    // Equal ids make the same item, yet two separately built states are not reported as having the
    // same contents.
    assertFalse(PostListAdapter.PostDiffCallback.areContentsTheSame(post, again))
  }

  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  private fun Fragment.views(root: View? = view): List<View> =
      if (root == null) emptyList()
      else listOf(root) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
