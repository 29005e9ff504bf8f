package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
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
import app.productdetail.HomeFragment
import app.productdetail.PostDetailFragment
import app.repository.CustomPageRepository
import app.repository.DetailsRepository
import app.repository.PageDetailsFetch
import app.repository.PageListRepository
import app.repository.PaginatedPagesFetcher
import app.repository.getPaginatedPages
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
  private val wp get() = System.getProperty("app.server.url") + "/wp-json/wp/v2"

  @After fun stop() { server?.stop() }

  private fun networkOff() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)

  private fun <T> load(call: suspend () -> T): T = (runBlocking { BaseRepository.safeApiCall(call) } as Result.Success).value

  private fun settleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end && !condition()) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(50)
    }
    assertTrue(condition())
  }

  @Test
  fun homeThenOfflineShowsTheMenusPagesAndPostFromTheDatabase() {
    server = StoreServer.startForApp()
    lateinit var activity: MainActivity
    ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().singleOrNull()?.takeIf { it.view != null }
    fun menu() = home()?.sideMenu?.amsComposeSideMenuValue
    fun postTitle() = (home()?.childFragmentManager?.findFragmentById(R.id.home_container) as? PostDetailFragment)
        ?.view?.findViewById<TextView>(R.id.tv_post_title)?.text?.toString()
    fun openPost() {
      home()!!.open(PostDetailFragment().apply { arguments = Bundle().apply { putString("post_id", "202") } })
      settleUntil { postTitle() == "How to wash a hoodie" }
    }
    settleUntil { menu()?.let { it.menuItems.isNotEmpty() && it.secondaryItems.isNotEmpty() } == true }
    openPost()
    val database = AppDatabase.getInstance(activity)
    val api = ApiClient.create(activity)
    val pages = PageListRepository(api, database, NetworkChecker(activity))
    val details = DetailsRepository(api, database, NetworkChecker(activity))
    fun pagesList() = load { pages.getPaginatedPages("$wp/pages", hashMapOf("per_page" to 10, "page" to 1)) }!!.map { it.title?.rendered }
    fun page() = load { PageDetailsFetch(details, "$wp/pages", "302", "").fetch() }.single().content?.rendered
    val online = listOf(pagesList(), page())
    fun calls() = server!!.calls.filter { call -> listOf("/menu", "/pages", "include").any { it in call } }
    val calls = calls().size

    networkOff()
    assertEquals(online, listOf(pagesList(), page()))
    assertEquals(listOf("Shipping policy", "About us"), online[0])
    val onlineHome = home()
    activity.showHomeFragment()
    settleUntil { home() != onlineHome && menu()?.let { it.menuItems.isNotEmpty() && it.secondaryItems.isNotEmpty() } == true }
    assertEquals(listOf("Shop", "Accessories", "Blog", "About us"), menu()!!.menuItems.map { it.title })
    assertEquals(listOf("Hoodies"), menu()!!.menuItems[0].subItems!!.map { it.title })
    assertEquals(listOf("Shipping policy", "Store locator"), menu()!!.secondaryItems.map { it.title })
    openPost()
    assertEquals("no menu, page or post was asked for offline", emptyList<String>(), calls().drop(calls))
  }

  @Test
  fun theDatabaseValidatesItsOwnSchemaAndRefusesAnAlteredTable() {
    // A file that already holds tables has its schema validated when Room first opens it.
    fun open(name: String, sql: String) {
      SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile!!.mkdirs() }, null).apply { execSQL(sql); close() }
      repeat(2) { Room.databaseBuilder(context, AppDatabase::class.java, name).build().apply { openHelper.writableDatabase; close() } }
    }
    open("cache", "CREATE TABLE other (id INTEGER)")
    val error = assertThrows(IllegalStateException::class.java) { open("altered", "CREATE TABLE pages (page_id TEXT NOT NULL PRIMARY KEY, title TEXT NOT NULL)") }
    assertTrue(error.message, error.message!!.contains("pages(app.dpa.android.entity.PagesEntity)"))
  }

  @Test
  fun customPagesComeBackPerListAndPageAndNotWhenCachingIsOff() {
    server = StoreServer.startForApp()
    val repository = CustomPageRepository(ApiClient.create(context), Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build(), NetworkChecker(context))
    fun terms(list: String, page: Int) =
        load { PaginatedPagesFetcher(repository, "$wp/$list", hashMapOf("per_page" to 1, "page" to page), hashMapOf("rest_base" to list))() }
            .map { "${it.id} ${it.name}" }
    val online = listOf(terms("categories", 1), terms("categories", 2), terms("tags", 1))
    AppConfig.cacheEnabled = false
    try {
      terms("categories", 3)
    } finally {
      AppConfig.cacheEnabled = true
    }
    networkOff()
    assertEquals(online, listOf(terms("categories", 1), terms("categories", 2), terms("tags", 1)))
    assertEquals(listOf("2 Guides"), online[1])
    assertEquals(emptyList<String>(), terms("categories", 3))
  }
}
