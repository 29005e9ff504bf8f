/*
 * Checks the extras on the product detail screen: the review summary and review form, the rewards
 * points message, and the two kinds of related-product list. Each test calls open, which starts a
 * StoreServer on a chosen seed file and launches MainActivity. open waits for DashboardFragment
 * and optionally signs in first. It then fetches the product through ApiClient, using the
 * product-details URL from the app's default data, and hands it to openProduct. Tests that need
 * different store settings use a temporary edited copy of the seed from seed(change). Lists are
 * measured and laid out by hand, so their rows and Compose cards exist.
 */
package app.productdetail

import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.PostComposeAdapter
import app.cart.ui.RelatedProductsAdapter
import app.cart.ui.onAddToCart
import app.base.viewModel
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.ui.activities.MainActivity
import app.network.ApiClient
import app.stub.server.StoreServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The detail screen's reviews, points message and related products, against the store server. */
@RunWith(RobolectricTestRunner::class)
class ProductExtrasTest {
  /**
   * Each test starts its own server inside open, so stop after the test requires that open has
   * run.
   */
  private var server: StoreServer? = null
  private lateinit var activity: MainActivity

  @get:Rule val compose = createEmptyComposeRule()

  @After fun stop() = server!!.stop()

  /**
   * single() fails when there is no HomeFragment or more than one.
   */
  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  private fun screen() = home().childFragmentManager.findFragmentById(R.id.home_container)!!

  /** Launches the app on [seed] (Jane signed in first with [signIn]) and opens product [id] from home. */
  private fun open(id: Int, seed: File = File("stubs/server/seed.json"), signIn: Boolean = false): ProductDetailFragment {
    server = StoreServer.startForApp(seed)
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    until("the dashboard") { screen() is DashboardFragment }
    if (signIn) signIn()
    // The product is fetched the way the app fetches it, from the product-details URL with the id
    // appended. It is then opened on the dashboard, so the detail screen starts with a loaded
    // product.
    val url = ApiData.instance!!.getDefaultData(activity).api_version_info!!.api_ams_wc_get_product_details!!.apiUrl!!
    // runBlocking holds the test thread until the suspend call returns.
    val product = runBlocking { ApiClient.create(activity).getDashboardValue("$url/$id", emptyMap()) }
    (screen() as DashboardFragment).openProduct(product, "")
    // The wait ends when the shown screen's view model holds the product with this id.
    until("product $id") { (screen() as? ProductDetailFragment)?.viewModel?.product?.id == id }
    return screen() as ProductDetailFragment
  }

  private fun view(id: Int) = screen().requireView().findViewById<View>(id)!!

  /**
   * After signing in, selecting the home tab brings the dashboard back before the product is
   * opened.
   */
  private fun signIn() {
    signInJane(activity)
    val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
    tabs.selectedItemId = R.id.nav_home
    until("the dashboard") { screen() is DashboardFragment }
  }

  /** The related card showing [name], and its own tappable parts (the heart's, then the cart control's). */
  private fun card(name: String) = compose.onAllNodes(hasText(name) and hasClickAction())[0]

  /**
   * Only the card's direct children are searched for clickable parts.
   */
  private fun cardControls(name: String) = card(name).onChildren().filter(hasClickAction())

  /** Lays out the related list scrolled to the second card (each takes the list's width) until [name]'s card shows. */
  private fun showCard(related: RecyclerView, name: String): String {
    // Each pass scrolls to position 1 and then measures and lays the list out by hand at 1080 by
    // 1000. It repeats until a clickable node with the name exists. Returning the name lets calls
    // be nested inside card or cardControls.
    until("$name's card") {
      related.scrollToPosition(1)
      related.measure(0, 0)
      related.layout(0, 0, 1080, 1000)
      compose.onAllNodes(hasText(name) and hasClickAction()).fetchSemanticsNodes().isNotEmpty()
    }
    return name
  }

  /** The seed with [change] made. */
  private fun seed(change: (JsonObject) -> Unit): File {
    // Parses the seed, lets change edit the root object in place, and writes the result to a
    // temporary file that is deleted when the JVM exits.
    val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject.also(change)
    return File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
  }

  /**
   * The list is laid out 4000 tall so that every row is bound as a child. Each row's reviewer
   * label is then read in on-screen order.
   */
  private fun reviewers(list: RecyclerView): List<String> {
    list.measure(0, 0)
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_reviewer)!!.text.toString() }
  }

  @Test
  fun theReviewsShowTheServersAverageAndAWrittenReviewJoinsThem() {
    val detail = open(101)
    until("the reviews summary") { detail.binding.rvReviews.adapter?.itemCount == 2 }
    // The seed's two reviews average 4.5, which shows both as the label text and on the rating
    // bar.
    assertEquals("4.5", detail.binding.averageRatingLabel.text.toString())
    assertEquals("(2 reviews)", detail.binding.tvReviewCount.text.toString())
    assertEquals(4.5f, detail.binding.ivRating1.rating)

    detail.binding.llWriteReview.performClick()
    until("the review form") { (screen() as? ReviewsFragment)?.binding?.llReviewForm?.isShown == true }
    val reviews = (screen() as ReviewsFragment).binding
    until("every review") { reviews.rvAllReviews.adapter?.itemCount == 2 }
    // With no rating the form asks for one and sends nothing.
    reviews.etReviewText.setText("Lovely colour.")
    reviews.btnSubmitReview.performClick()
    assertEquals(View.VISIBLE, reviews.tvReviewMessage.visibility)
    // Three stars plus a reviewer name and email complete the form. The new review is listed
    // first, ahead of the two seeded ones, and exactly one review POST reaches the server.
    reviews.rgNewReviewRating.check(R.id.rb_stars_3)
    reviews.etReviewer.setText("Kim Park")
    reviews.etReviewerEmail.setText("kim@example.com")
    reviews.btnSubmitReview.performClick()
    until("the new review in the list") { reviewers(reviews.rvAllReviews) == listOf("Kim Park", "Ana Ruiz", "Sam Lee") }
    assertEquals(1, server!!.calls.count { it.startsWith("POST /wp-json/shop/v1/products/reviews") })

    // Popping the child back stack of the activity's only fragment returns to the detail screen.
    // That screen then lists three reviews, the new one first.
    activity.supportFragmentManager.fragments.single().childFragmentManager.popBackStackImmediate()
    until("the detail's latest reviews") { detail.binding.rvReviews.adapter?.itemCount == 3 }
    assertEquals(listOf("Kim Park", "Ana Ruiz", "Sam Lee"), reviewers(detail.binding.rvReviews))
  }

  /** A 2:1 ratio with floor rounding: the album's 9.99 earns 19 points. */
  @Test
  fun thePointsMessageShowsThePriceTimesTheRatioRounded() {
    // Both rewards settings are written into the seed's rewards object before the server starts.
    val detail = open(109, seed { rewards ->
      rewards.getAsJsonObject("rewards").addProperty("wc_points_rewards_earn_points_ratio", "2:1")
      rewards.getAsJsonObject("rewards").addProperty("wc_points_rewards_earn_points_rounding", "floor")
    })
    until("the points message") { detail.binding.tvRewardsMessage.text.isNotEmpty() }
    assertEquals("Purchase this product now and earn 19.0 Points !", detail.binding.tvRewardsMessage.text.toString())
    // points holds the rounded value as a Double, which is why the message prints 19.0.
    assertEquals(19.0, detail.points, 0.0)
  }

  /** The id list's cards (RelatedProductsAdapter): the plus puts one in the cart, a tap opens the product. */
  @Test
  fun aRelatedCardsPlusAddsItAndATapOpensIt() {
    val detail = open(101)
    val related = detail.binding.rvRelatedProducts
    // With the default seed, product 101 has two related products shown through
    // RelatedProductsAdapter.
    until("the related products") { (related.adapter as? RelatedProductsAdapter)?.itemCount == 2 }
    // The last clickable child is the cart control. One tap stores product 102 with quantity "1",
    // and quantity is a string in the cart items.
    cardControls(showCard(related, "Zip Hoodie")).onLast().performClick()
    until("the hoodie in the cart") { ApiData.instance!!.getCartItems(activity).any { it.id == 102 && it.quantity == "1" } }
    // The cart's change lists the related products again.
    card(showCard(related, "Zip Hoodie")).performClick()
    // Tapping the card opens a new detail fragment, not the one already shown.
    until("the related product") { (screen() as? ProductDetailFragment)?.viewModel?.product?.id == 102 }
    assertTrue(screen() !== detail)

    // The album the store sells in-app is refused, and stays out of the cart.
    var added: Boolean? = null
    (screen() as ProductDetailFragment).onAddToCart("109") { added = it }
    until("the in-app answer") { added == false }
    assertTrue(ApiData.instance!!.getCartItems(activity).none { it.id == 109 })
  }

  /** With related products filtered by "featured", the category's featured products page in, newest first. */
  @Test
  fun pagedRelatedProductsOpenOnTap() {
    // Setting filter_related_products_by_on_detail_page to featured makes the related list a
    // PostComposeAdapter. Its snapshot holds product ids 103 and then 101, read from description.
    val detail = open(101, seed { it.getAsJsonObject("theme").getAsJsonObject("app_settings").getAsJsonObject("product_settings")
        .addProperty("filter_related_products_by_on_detail_page", "featured") })
    val related = detail.binding.rvRelatedProducts
    until("the paged related products") { (related.adapter as? PostComposeAdapter)?.snapshot()?.items?.map { it.description } == listOf("103", "101") }
    // Laying the list out by hand at 1080 by 2000 composes the cards so their semantics nodes
    // exist.
    related.measure(0, 0)
    related.layout(0, 0, 1080, 2000)
    until("the pullover's card") { compose.onAllNodes(hasText("Pullover Hoodie") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    card("Pullover Hoodie").performClick()
    until("the featured hoodie") { (screen() as? ProductDetailFragment)?.viewModel?.product?.name == "Pullover Hoodie" }
  }

  /** The paged cards (ProductCard): the heart puts the product on the signed-in user's wishlist at the server. */
  @Test
  fun aPagedCardsHeartReachesTheServersWishlist() {
    // This uses the same featured seed but signs in first, so the heart's tap can reach the
    // server's wishlist.
    val detail = open(101, seed { it.getAsJsonObject("theme").getAsJsonObject("app_settings").getAsJsonObject("product_settings")
        .addProperty("filter_related_products_by_on_detail_page", "featured") }, signIn = true)
    val related = detail.binding.rvRelatedProducts
    until("the paged related products") { (related.adapter as? PostComposeAdapter)?.itemCount == 2 }
    related.measure(0, 0)
    related.layout(0, 0, 1080, 2000)
    until("the pullover's card") { compose.onAllNodes(hasText("Pullover Hoodie") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
    // The first clickable child is the heart. The test waits for a POST to wishlist/add, and then
    // for the adapter's item 103 to be marked liked.
    cardControls("Pullover Hoodie").onFirst().performClick()
    until("the wishlist call") { server!!.calls.any { it.startsWith("POST") && "wishlist/add" in it } }
    until("the heart set") { (related.adapter as PostComposeAdapter).snapshot().items.single { it.description == "103" }.liked }
  }
}
