package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.test.core.app.ApplicationProvider
import app.database.PageDao
import app.database.PageEntity
import app.database.PageItem
import app.dpa.android.base.AppDatabase
import app.network.ApiClient
import app.network.NetworkChecker
import app.stub.server.StoreServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class PaginatedPagesFetcherTest {
  /** The custom page cache as a list: what insertPages keeps, read back by rest_base. */
  private class Cache : PageDao {
    val rows = ArrayList<PageEntity>()

    override fun getPages(restBase: String, limit: Int, offset: Int) = rows.filter { it.entity == restBase }.drop(offset).take(limit)

    override fun insertPages(pages: List<PageEntity>) {
      rows.addAll(pages)
    }

    override fun getPageById(id: String) = TODO()
    override fun insertPage(page: entity.PageEntity) = TODO()
    override fun getPages(limit: Int, offset: Int) = TODO()
    override fun insertAll(pages: List<PageItem>) = TODO()
  }

  @Test
  fun anOfflineListGivesBackEachItemsTypeAsTheServerSentIt() {
    val server = StoreServer.startForApp()
    try {
      val context = ApplicationProvider.getApplicationContext<Context>()
      val manager = context.getSystemService(ConnectivityManager::class.java)!!
      val connectivity = shadowOf(manager)
      val wifi = ShadowNetworkCapabilities.newInstance()
      shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
      connectivity.setNetworkCapabilities(manager.activeNetwork, wifi)
      val cache = Cache()
      val database = object : AppDatabase() {
        override fun pageDao() = cache
        override fun menuDao() = TODO()
        override fun createOpenHelper(config: DatabaseConfiguration) = TODO()
        override fun createInvalidationTracker() = InvalidationTracker(this)
        override fun clearAllTables() {}
      }
      val repository = CustomPageRepository(ApiClient.create(context), database, NetworkChecker(context))
      fun fetch() = runBlocking {
        PaginatedPagesFetcher(repository, "${server.baseUrl}/wp-json/wp/v2/pages", hashMapOf("page" to 1), hashMapOf("rest_base" to "pages"))()
      }

      val online = fetch()
      connectivity.setDefaultNetworkActive(false)
      val offline = fetch()

      assertEquals(listOf(303 to "page", 302 to "page", 301 to "page"), online.map { it.id to it.type })
      assertEquals(online.map { it.id to it.type }, offline.map { it.id to it.type })
      assertTrue(offline.all { it.link == null })
    } finally {
      server.stop()
    }
  }
}
