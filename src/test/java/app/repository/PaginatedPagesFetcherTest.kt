/*
 * Checks that the custom-page fetch gives back the same ids and item types with the connection off
 * as with it on. The first fetch runs with the active network reporting Wi-Fi and the server
 * answering. The second runs after the default network is turned off, must return the same list,
 * and has link null on every item. A fresh in-memory database keeps earlier runs out of it.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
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
  @Test
  fun anOfflineListGivesBackEachItemsTypeAsTheServerSentIt() {
    val server = StoreServer.startForApp()
    try {
      val context = ApplicationProvider.getApplicationContext<Context>()
      val manager = context.getSystemService(ConnectivityManager::class.java)!!
      val connectivity = shadowOf(manager)
      val wifi = ShadowNetworkCapabilities.newInstance()
      shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
      // The first fetch sees the active network reporting Wi-Fi.
      connectivity.setNetworkCapabilities(manager.activeNetwork, wifi)
      // Main-thread queries are allowed because fetch runs inside runBlocking on the test thread.
      val database = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
      val repository = CustomPageRepository(ApiClient.create(context), database, NetworkChecker(context))
      fun fetch() = runBlocking {
        // Page 1 of the pages endpoint, with rest_base "pages".
        PaginatedPagesFetcher(repository, "${server.baseUrl}/wp-json/wp/v2/pages", hashMapOf("page" to 1), hashMapOf("rest_base" to "pages"))()
      }

      val online = fetch()
      // The only change between the two fetches.
      connectivity.setDefaultNetworkActive(false)
      val offline = fetch()

      // The server's three pages come newest id first: 303, 302, 301.
      assertEquals(listOf(303 to "page", 302 to "page", 301 to "page"), online.map { it.id to it.type })
      assertEquals(online.map { it.id to it.type }, offline.map { it.id to it.type })
      assertTrue(offline.all { it.link == null })
    } finally {
      server.stop()
    }
  }
}
