/*
 * Robolectric tests that fill the Room cache while a stub StoreServer answers, then switch the
 * shadowed connection off and check that the same data comes back. The home test snapshots the
 * side menu and the texts of three screens online, rebuilds home offline and compares the
 * snapshots. It also checks the server's log for new menu, page or post requests. A second test
 * opens prepared database files through Room, and a third drives CustomPageRepository page by
 * page, with caching switched off for one page.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.base.BaseRepository
import app.config.AppConfig
import app.dpa.android.R
import app.dpa.android.base.AppDatabase
import app.dpa.android.ui.activities.MainActivity
import app.network.ApiClient
import app.network.NetworkChecker
import app.network.Result
import app.productdetail.CustomPageListFragment
import app.productdetail.HomeFragment
import app.productdetail.PageDetailFragment
import app.productdetail.PostDetailFragment
import app.repository.CustomPageRepository
import app.repository.PaginatedPagesFetcher
import app.stub.server.StoreServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The offline cache: what the repositories keep online comes back from the database offline. */
@RunWith(RobolectricTestRunner::class)
class OfflineCacheTest {
  private val context = ApplicationProvider.getApplicationContext<Context>()
  private var server: StoreServer? = null
  /**
   * A getter, so the system property is read each time a URL is built rather than once at
   * construction.
   */
  private val wp get() = System.getProperty("app.server.url") + "/wp-json/wp/v2"

  @After fun stop() { server?.stop() }

  /**
   * Only the shadowed ConnectivityManager changes; the stub server keeps running, so any request
   * the app still sent offline would show up in its calls.
   */
  private fun networkOff() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)

  /**
   * Runs the suspend call on a blocking coroutine through safeApiCall; any result other than
   * Result.Success fails the cast, and so the test.
   */
  private fun <T> load(call: suspend () -> T): T = (runBlocking { BaseRepository.safeApiCall(call) } as Result.Success).value

  /**
   * Polls for up to 10 s, idling the main looper and sleeping 50 ms so background loads can finish
   * and post back.
   */
  private fun settleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end && !condition()) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(50)
    }
    // The condition is checked once more after the loop, so a timeout fails here with an
    // AssertionError.
    assertTrue(condition())
  }

  @Test
  fun homeThenOfflineShowsTheMenusPagesAndPostFromTheDatabase() {
    // Started before launch, so the app's first requests reach it.
    server = StoreServer.startForApp()
    lateinit var activity: MainActivity
    ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    // Null while no HomeFragment is attached, while more than one is, or before its view exists.
    fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().singleOrNull()?.takeIf { it.view != null }
    // Pairs each menu title with its sub-item titles, for the primary and secondary lists; null
    // until both lists are non-empty, so waiting on it waits for both.
    fun menus() = home()?.sideMenu?.amsComposeSideMenuValue?.let { menu ->
      listOf(menu.menuItems, menu.secondaryItems).map { items -> items.map { it.title to it.subItems?.map { sub -> sub.title } } }
    }?.takeIf { it.all { items -> items.isNotEmpty() } }
    // Walks the view tree under home_container depth-first and collects the text of each TextView
    // that is shown, in tree order.
    fun texts(view: View? = home()?.childFragmentManager?.findFragmentById(R.id.home_container)?.view): List<String> =
        if (view?.id == R.id.rv_related_posts) emptyList() // loaded apart, not from the cache
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())
    // Each screen as home opens it: the pages list, a page and a post.
    fun screens() = listOf(
        CustomPageListFragment() to "Shipping policy",
        PageDetailFragment().apply { arguments = Bundle().apply { putString("page_id", "302") } } to "Orders ship within two working days.",
        PostDetailFragment().apply { arguments = Bundle().apply { putString("post_id", "202") } } to "How to wash a hoodie",
    ).map { (screen, shows) ->
      home()!!.open(screen)
      // Waits until some shown text starts with the expected string, then takes the snapshot; for
      // example, page 302 must show its shipping sentence.
      settleUntil { texts().any { it.startsWith(shows) } }
      texts()
    }
    // The menus must be loaded before the snapshot; screens() then opens the pages list, page 302
    // and post 202 in that order.
    settleUntil { menus() != null }
    val online = listOf(menus(), screens())
    // Server calls for menus, pages or posts, matched by a substring of the logged call; only the
    // count taken online is kept.
    fun calls() = server!!.calls.filter { call -> listOf("/menu", "/pages", "include").any { it in call } }
    val calls = calls().size

    networkOff()
    // The online HomeFragment is kept so the wait can tell it apart from the one showHomeFragment
    // builds offline.
    val onlineHome = home()
    activity.showHomeFragment()
    // Requires a different HomeFragment instance, so the menus read next come from the offline
    // load and not from the old view.
    settleUntil { home() != onlineHome && menus() != null }
    // Compares the menu structure and each screen's text list as whole lists, including their
    // order.
    assertEquals(online, listOf(menus(), screens()))
    // Dropping the online count leaves only the calls made after the network went off.
    assertEquals("no menu, page or post was asked for offline", emptyList<String>(), calls().drop(calls))
  }

  @Test
  fun theDatabaseValidatesItsOwnSchemaAndRefusesAnAlteredTable() {
    // A file that already holds tables has its schema validated when Room first opens it.
    fun open(name: String, sql: String) {
      // Raw SQLite writes the file before Room opens it, so Room finds tables it did not create.
      SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile!!.mkdirs() }, null).apply { execSQL(sql); close() }
      // Each build forces an open through writableDatabase and then closes; the second build
      // reopens the file the first open left.
      repeat(2) { Room.databaseBuilder(context, AppDatabase::class.java, name).build().apply { openHelper.writableDatabase; close() } }
    }
    // An unrelated extra table must not stop Room from opening; any exception fails the test.
    open("cache", "CREATE TABLE other (id INTEGER)")
    // A pages table with only two columns differs from the entity, so validation throws
    // IllegalStateException.
    val error = assertThrows(IllegalStateException::class.java) { open("altered", "CREATE TABLE pages (page_id TEXT NOT NULL PRIMARY KEY, title TEXT NOT NULL)") }
    // The message must name the pages table together with its entity class.
    assertTrue(error.message, error.message!!.contains("pages(app.dpa.android.entity.PagesEntity)"))
  }

  @Test
  fun customPagesComeBackPerListAndPageAndNotWhenCachingIsOff() {
    server = StoreServer.startForApp()
    // A fresh in-memory database, so only this test's fetches can be in the cache.
    val repository = CustomPageRepository(ApiClient.create(context), Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build(), NetworkChecker(context))
    // per_page 1 makes each page a single term, shown as "id name"; the rest_base extra names the
    // list being fetched.
    fun terms(list: String, page: Int) =
        load { PaginatedPagesFetcher(repository, "$wp/$list", hashMapOf("per_page" to 1, "page" to page), hashMapOf("rest_base" to list))() }
            .map { "${it.id} ${it.name}" }
    // Fetched online with caching on: categories pages 1 and 2 and tags page 1.
    val online = listOf(terms("categories", 1), terms("categories", 2), terms("tags", 1))
    // Page 3 is fetched only while caching is off; finally turns the global flag back on even if
    // the fetch throws.
    AppConfig.cacheEnabled = false
    try {
      terms("categories", 3)
    } finally {
      AppConfig.cacheEnabled = true
    }
    networkOff()
    // Offline, all three pages return as they were fetched online, each under its own list and
    // page.
    assertEquals(online, listOf(terms("categories", 1), terms("categories", 2), terms("tags", 1)))
    // With one term per page, page 2 of categories holds term 2, "Guides".
    assertEquals(listOf("2 Guides"), online[1])
    // The page fetched with caching off was not stored, so offline it comes back empty instead of
    // failing.
    assertEquals(emptyList<String>(), terms("categories", 3))
  }
}
