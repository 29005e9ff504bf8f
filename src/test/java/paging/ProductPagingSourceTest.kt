/*
 * Loads pages through ProductPagingSource against the store server and checks the page keys, the
 * paging values it writes into the query, the cards' flags, and what it reports to a listener. The
 * listener records each call as a string in heard. Each test gets a fresh instance, so its own
 * server, its own heard list and default data fetched at construction from the server's
 * default-data endpoint. The last test stops the server first to make the load fail.
 */
package paging

import android.content.Context
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import app.cart.ui.PostComposeState
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.network.ApiClient
import app.repository.ProductListRepository
import app.stub.server.StoreServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.SessionExpiredException
import ui.CartActionListener

/** The product list's pages and cards as ProductPagingSource makes them from the store's answers. */
@RunWith(RobolectricTestRunner::class)
class ProductPagingSourceTest {
  /**
   * Field initializers run in order, so the server is up before defaultData below is fetched.
   */
  private val server = StoreServer.startForApp()
  private val context = ApplicationProvider.getApplicationContext<Context>()
  private val shop = "${System.getProperty("app.server.url")}/wp-json/shop/v1"
  /**
   * Listener calls in the order made; onSessionExpired is recorded as "network".
   */
  private val heard = ArrayList<String>()
  private val view = object : CartActionListener {
    override fun getContextInfo() = Pair("always", context)

    override fun showEmptyState(show: Boolean) { heard.add("empty $show") }

    override fun onProductsLoaded(products: List<Value>) { heard.add("loaded ${products.size}") }

    override fun onItemsLoaded(items: List<PostComposeState>) {}

    override fun onSessionExpired() { heard.add("network") }
  }
  private val defaultData = runBlocking {
    ApiClient.create(context).getDefaultData("${System.getProperty("app.server.url")}/api/app/default-data", emptyMap())
  }

  @After fun stopServer() = server.stop()

  /**
   * The source writes its paging values into query, so a test that passes its own map can read
   * them back.
   */
  private fun source(url: String, query: HashMap<String, Any> = HashMap()) =
      ProductPagingSource(ProductListRepository(ApiClient.create(context)), url, query, defaultData, view, true, false)

  /**
   * null asks for the first load, a Refresh with no key; a number is the page to append. Both ask
   * for 20.
   */
  private fun load(source: ProductPagingSource, page: Int?) = runBlocking {
    source.load(if (page == null) PagingSource.LoadParams.Refresh(null, 20, false) else PagingSource.LoadParams.Append(page, 20, false))
  }

  @Test
  fun pagesOfTwentyFromPageOneEndWithAShortPage() {
    val query = HashMap<String, Any>()
    val source = source("$shop/products?category=13", query)
    // Category 13 holds 21 products here: 20 on page one and 1 on page two.
    val first = load(source, null) as PagingSource.LoadResult.Page
    assertEquals(20, first.data.size)
    assertNull(first.prevKey)
    assertEquals(2, first.nextKey)
    // The caller's query map now holds per_page 20.
    assertEquals(20, query["per_page"])
    val second = load(source, 2) as PagingSource.LoadResult.Page
    assertEquals(1, second.data.size)
    assertEquals(1, second.prevKey)
    assertNull(second.nextKey)
    // After the append the query's page is 2, the last page loaded.
    assertEquals(2, query["page"])
    // Each load reports emptiness first, then the count it loaded.
    assertEquals(listOf("empty false", "loaded 20", "empty false", "loaded 1"), heard)
  }

  @Test
  fun cardsCarryStockSaleAndTheLoggedInWishlist() {
    // A fresh ApiData becomes the shared instance, with 101 saved as liked.
    val apiData = ApiData().also { ApiData.instance = it }
    apiData.saveWishlist(context, arrayListOf("101"))
    fun cards(): Map<String?, PostComposeState> =
        (load(source("$shop/products?include=101,102,104&orderby=include"), null) as PagingSource.LoadResult.Page).data.associateBy { it.description }
    // Not logged in yet, so the saved wishlist doesn't mark 101 liked.
    assertFalse(cards()["101"]!!.liked)
    // commit writes at once, so the next load sees isLoggedIn true.
    context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true).commit()
    val cards = cards()
    assertTrue(cards["101"]!!.liked)
    assertFalse(cards["102"]!!.liked)
    // The out-of-stock cap counts no stock and is not in stock.
    assertEquals(0, cards["104"]!!.pageIndex)
    assertFalse(cards["104"]!!.pinned)
    assertTrue(cards["101"]!!.pinned)
    // The hoodie on sale shows its discount badge with the percentage; the tee shows none.
    assertTrue(cards["102"]!!.dismissed)
    // headerText holds the percentage as digits, so toInt parses it.
    assertTrue(cards["102"]!!.headerText!!.toInt() > 0)
    assertFalse(cards["101"]!!.dismissed)
  }

  @Test
  fun aLostConnectionIsReportedAndFailsTheLoad() {
    // With the server stopped, the request can't connect.
    server.stop()
    val result = load(source("$shop/products?category=13"), null)
    // The failure comes back as a LoadResult.Error carrying SessionExpiredException, not as a
    // thrown exception.
    assertTrue((result as PagingSource.LoadResult.Error).throwable is SessionExpiredException)
    assertEquals(listOf("empty true", "network"), heard)
  }
}
