/*
 * Drives the app under Robolectric against the store server from StoreServer.startForApp. Each
 * test launches MainActivity, signs in through the account tab and returns to the dashboard. It
 * then changes the wishlist through fragment or view-model calls and checks the cards shown, the
 * server's list and the locally saved list. The helpers reach the current screen from the single
 * HomeFragment to whatever its child manager holds in home_container, so they work only after
 * signInAndGoHome has set activity. The server's wishlist starts as 101 and 106, and every
 * expected list below builds on that.
 */
package app.productdetail

import android.os.Looper
import android.view.View
import androidx.paging.PagingSource
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.wishlist.AddWishList
import app.dpa.android.ui.activities.MainActivity
import app.network.ApiClient
import app.pager.ProductCardAdapter
import app.repository.ProductListRepository
import app.repository.HomeRepository
import app.stub.server.StoreServer
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import paging.WishListPagingSource
import ui.viewmodel.WishListContinuation
import ui.viewmodel.WishListViewModel

/** The wishlist against the replacement of the store's servers: liked on home, listed, removed. */
@RunWith(RobolectricTestRunner::class)
class WishListTest {
  /**
   * The server starts as the field initializes, and JUnit makes a fresh instance for each test, so
   * each test gets its own server, stopped by stop afterwards.
   */
  private val server = StoreServer.startForApp()
  private lateinit var activity: MainActivity

  @After fun stop() = server.stop()

  /**
   * single() throws when there is no HomeFragment or more than one; inside until that counts as
   * not yet, so waits retry until exactly one is attached.
   */
  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  private fun screen() = home().childFragmentManager.findFragmentById(R.id.home_container)!!

  /**
   * The !! throws while the view isn't there yet, which until also treats as not yet.
   */
  private fun view(id: Int) = screen().requireView().findViewById<View>(id)!!

  /**
   * Read on each use, so it carries the access token saved at sign-in; before sign-in the null
   * login data makes it throw.
   */
  private val token get() = "Bearer " + ApiData.instance!!.getLoginData(activity)!!.access_token

  /** Jane signs in from the account tab and comes back to home. */
  private fun signInAndGoHome() {
    // setup() takes the activity through create, start and resume, but the home fragment may
    // resume only later, hence the wait.
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    until("home") { home().isResumed }
    signInJane(activity)
    val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
    tabs.selectedItemId = R.id.nav_home
    until("the dashboard") { screen() is DashboardFragment }
  }

  /**
   * Asks the server directly for the wishlist, with the get-wishlist URL from the app's default
   * data and the bearer token, and keeps only the ids, so checks see the server's state rather
   * than the screen's.
   */
  private fun serverWishlist(): List<Int> = runBlocking {
    val url = ApiData.instance!!.getDefaultData(activity).api_version_info!!.api_ams_wc_get_wishlist!!.apiUrl!!
    ApiClient.create(activity).getDashboardValueList(url, mapOf("Authorization" to token), hashMapOf()).map { it.id }
  }

  /**
   * The cast fails on any screen but the wishlist, which until treats as not yet; the expected
   * lists compare each card's description to ids such as "101".
   */
  private fun cards() =
      ((screen() as WishListFragment).requireView().findViewById<RecyclerView>(R.id.rv_wishlist)!!.adapter as ProductCardAdapter)
          .currentList.map { it.description }

  @Test
  fun aLikedProductShowsOnTheWishlistAndTheHeartThereRemovesIt() {
    signInAndGoHome()
    // The callback sets liked when the request answers; until polls for it.
    var liked: Boolean? = null
    (screen() as DashboardFragment).updateItemStatus("102", { liked = it }, true)
    until("the like") { liked == true }
    (screen() as DashboardFragment).onTitleBarClick(AMSTitleBar.TitleBarAction.WISH)
    // 102 comes after 101 and 106, in the order the server lists after the add.
    until("the wishlist") { cards() == listOf("101", "106", "102") }

    var removed: Boolean? = null
    (screen() as WishListFragment).updateItemStatus("102", { removed = it }, false)
    // Waiting for both keeps the check from passing on the callback alone while the card still
    // shows.
    until("the removal") { removed == true && cards() == listOf("101", "106") }
    assertEquals(listOf(101, 106), serverWishlist())
    assertTrue(ApiData.instance!!.getWishlist(activity).none { it == "102" })
  }

  /** The server answers 409 to an add of a product already liked: the product is in the wishlist. */
  @Test
  fun addingAnAlreadyLikedProductReportsItLiked() {
    signInAndGoHome()
    val results = ArrayList<Boolean>()
    val viewModel = WishListViewModel(HomeRepository(ApiClient.create(activity)))
    val url = ApiData.instance!!.getDefaultData(activity).api_version_info!!.api_ams_wc_post_wishlist_add!!.apiUrl!!
    // results collects every callback value, so listOf(true) also shows the callback ran exactly
    // once.
    runBlocking { WishListContinuation(viewModel, url, AddWishList("101"), token) { results.add(it) }.execute() }
    assertEquals(listOf(true), results)
    // The repeated add left no second 101 on the server.
    assertEquals(listOf(101, 106), serverWishlist())
  }

  /** Twenty liked products fill the first page; the empty second page leaves the empty message off. */
  @Test
  fun anEmptyPageAfterAFullOneLeavesTheEmptyMessageOff() {
    signInAndGoHome()
    val viewModel = WishListViewModel(HomeRepository(ApiClient.create(activity)))
    val data = ApiData.instance!!.getDefaultData(activity)
    val add = data.api_version_info!!.api_ams_wc_post_wishlist_add!!.apiUrl!!
    // 107..124 is 18 products; with 101 and 106 already there the wishlist holds 20, exactly one
    // full page of 20.
    runBlocking { (107..124).forEach { WishListContinuation(viewModel, add, AddWishList("$it"), token) {}.execute() } }
    (screen() as DashboardFragment).onTitleBarClick(AMSTitleBar.TitleBarAction.WISH)
    until("the wishlist") { cards().size == 20 }

    // A second paging source over the same get-wishlist URL, tied to the shown WishListFragment,
    // whose loads the test makes by hand.
    val source = WishListPagingSource(ProductListRepository(ApiClient.create(activity)), data.api_version_info!!.api_ams_wc_get_wishlist!!.apiUrl!!,
        HashMap(), data, screen() as WishListFragment, token)
    // Refresh with no key and size 20 loads the first page; because that page is full, its nextKey
    // must be set or the !! below throws.
    val first = runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 20, false)) } as PagingSource.LoadResult.Page
    // The append's result is ignored; only its effect on tv_empty is checked.
    runBlocking { source.load(PagingSource.LoadParams.Append(first.nextKey!!, 20, false)) }
    assertEquals(View.GONE, view(R.id.tv_empty).visibility)
  }
}
