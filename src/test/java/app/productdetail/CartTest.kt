/*
 * Drives the cart tab of MainActivity against a StoreServer: totals with coupons and reward
 * points, a stock check, the coupon list, confirmed removal of a line and the product gallery.
 * openCart seeds ApiData's cart as home's product cards do, can also store a signed-in profile,
 * and then opens the cart tab, so each test starts on RewardsFragment with known lines. Screens
 * are reached through home's child container and read through the view and text helpers, which
 * fail at once on a missing view. CartUtils.appliedRewards is shared between tests and cleared
 * after each one.
 */
package app.productdetail

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Image
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.network.models.productDetail.ProductDetailsImageModel
import app.dpa.android.ui.activities.MainActivity
import app.stub.server.StoreServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import ui.viewmodel.CartViewModel
import utils.CartUtils

/** The cart screen against the replacement of the store's servers, driven as a user would. */
@RunWith(RobolectricTestRunner::class)
class CartTest {
  /**
   * One server per test instance, stopped in stop().
   */
  private val server = StoreServer.startForApp()
  private lateinit var activity: MainActivity

  @After fun stop() {
    server.stop()
    CartUtils.appliedRewards = ""
  }

  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  private fun screen() = home().childFragmentManager.findFragmentById(R.id.home_container)!!

  private fun view(id: Int) = screen().requireView().findViewById<View>(id)!!

  private fun text(id: Int) = (view(id) as TextView).text.toString()

  /** Home up, the products put in the cart as home's cards do, then the cart tab. */
  private fun openCart(vararg lines: Triple<Int, String, Int>, signedIn: Boolean = false) {
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    until("home") { home().isResumed }
    val data = ApiData.instance!!
    // Each Triple is id, price and quantity: Triple(101, "18.00", 2) becomes a line priced
    // "$18.00" with quantity "2".
    lines.forEach { (id, price, quantity) -> data.addCartItem(activity, CartProductItem(id = id, price = "$$price", quantity = "$quantity")) }
    if (signedIn) {
      data.saveUserProfile(activity, """{"id": 1, "email": "jane@example.com"}""")
      // commit() rather than apply() writes the flag synchronously, before the cart tab is opened
      // and reads it.
      activity.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit().putBoolean("isLoggedIn", true).commit()
    }
    activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.nav_cart
    until("the cart") { screen() is RewardsFragment }
  }

  private fun applyCoupon(code: String) {
    view(R.id.btn_apply_coupon).performClick()
    // The code is typed only once the form reports canApply.
    until("the coupon form") { screen() is CouponFragment && (screen() as CouponFragment).canApply }
    (view(R.id.coupon_edit_text) as EditText).setText(code)
    view(R.id.btn_apply).performClick()
  }

  @Test
  fun twoProductsCouponsAndPointsMakeTheTotal() {
    openCart(Triple(101, "18.00", 2), Triple(105, "25.00", 1), signedIn = true)
    // The subtotal is 2 × 18.00 + 1 × 25.00 = 61.00, with nothing taken off yet.
    assertEquals("$61.00", text(R.id.tv_subtotal_amount))
    assertEquals("$61.00", text(R.id.tv_total_amount))

    // The empty field only prompts; the expired coupon is refused with the server's reason.
    applyCoupon("")
    // An empty code only raises a toast, and the form stays open for the next code.
    assertEquals("Please enter a coupon code", ShadowToast.getTextOfLatestToast().toString())
    (view(R.id.coupon_edit_text) as EditText).setText("old5")
    view(R.id.btn_apply).performClick()
    until("the refusal") { ShadowToast.getTextOfLatestToast().toString() == "This coupon has expired." }
    assertTrue(screen() is CouponFragment)

    // A valid code (typed with spaces) lowers the total; the same code again is already applied.
    (view(R.id.coupon_edit_text) as EditText).setText(" save10 ")
    view(R.id.btn_apply).performClick()
    until("the cart again") { screen() is RewardsFragment && text(R.id.tv_total_amount) == "$54.90" }
    assertEquals("-$6.10", text(R.id.tv_coupon_amount))
    // The same code with a trailing space still matches the applied one, so it is refused as a
    // duplicate.
    applyCoupon("save10 ")
    until("the duplicate notice") { ShadowToast.getTextOfLatestToast().toString() == "Coupon Already Applied" }
    activity.onBackPressedDispatcher.onBackPressed()
    // Back from the coupon form, the test waits for the cart to resume before using its views.
    until("the cart") { screen() is RewardsFragment && screen().isResumed }

    // Removing the coupon restores the total; Jane's 250 points take $2.50 off and come off again.
    view(R.id.iv_coupon_cancel).performClick()
    assertEquals("$61.00", text(R.id.tv_total_amount))
    until("the points balance") { view(R.id.btn_apply_points).isShown }
    assertEquals("You have 250 points worth $2.50", text(R.id.tv_points_balance))
    view(R.id.btn_apply_points).performClick()
    // The 250 points are worth 2.50, so the total is 61.00 − 2.50 = 58.50.
    until("the points discount") { text(R.id.tv_total_amount) == "$58.50" }
    assertEquals("250", (screen() as RewardsFragment).checkoutViewModel.rewardsPoints.value)
    view(R.id.iv_rewards_cancel).performClick()
    assertEquals("$61.00", text(R.id.tv_total_amount))
    assertEquals(View.GONE, view(R.id.tv_rewards_amount).visibility)
  }

  @Test
  fun aQuantityBeyondTheStockIsShownAfterVerifying() {
    openCart(Triple(107, "12.00", 3))
    val row = (view(R.id.rv_cart) as androidx.recyclerview.widget.RecyclerView).getChildAt(0)
    row.findViewById<View>(R.id.btn_plus)!!.performClick()
    until("the stock check") { text(R.id.tv_verify_message) == "Only 3 of Beanie can be ordered." }
    // The local quantity stays at the 4 asked for although the server allows 3, and the subtotal
    // follows it: 4 × 12.00 = 48.00.
    assertEquals("4", ApiData.instance!!.getCartItems(activity).single().quantity)
    assertEquals("$48.00", text(R.id.tv_subtotal_amount))
  }

  @Test
  fun theCouponListTakesACouponOffAndPutsItBackThroughTheServer() {
    openCart(Triple(101, "18.00", 2))
    applyCoupon("save10")
    // 10% of 2 × 18.00 = 36.00 is 3.60, so the total is 32.40.
    until("the coupon applied") { screen() is RewardsFragment && text(R.id.tv_total_amount) == "$32.40" }
    view(R.id.btn_apply_coupon).performClick()
    until("the coupon list") { screen() is CouponFragment && (view(R.id.rv_coupons) as RecyclerView).childCount == 1 }
    val row = (view(R.id.rv_coupons) as RecyclerView).getChildAt(0)
    assertTrue(row.findViewById<View>(R.id.tv_coupon_state)!!.isShown)

    // Deselected, the coupon leaves the cart but stays listed; selected again, the server checks it anew.
    row.findViewById<View>(R.id.btn_coupon_remove)!!.performClick()
    val listed = { (view(R.id.rv_coupons) as RecyclerView).getChildAt(0) }
    until("the coupon deselected") { listed().findViewById<View>(R.id.tv_coupon_state)!!.visibility == View.GONE }
    // Deselecting empties the view model's applied coupons while the row stays listed.
    assertTrue((screen() as CouponFragment).getCouponViewModel().appliedCoupons.isEmpty())
    listed().performClick()
    // Tapping the row again has the server check the code anew and returns to the cart with the
    // same 32.40 total.
    until("the cart with the coupon again") { screen() is RewardsFragment && text(R.id.tv_total_amount) == "$32.40" }
  }

  @Test
  fun aLineLeavesTheCartOnlyOnceTheRemovalIsConfirmed() {
    openCart(Triple(101, "18.00", 1), Triple(105, "25.00", 1))
    val remove = { (view(R.id.rv_cart) as RecyclerView).getChildAt(0).findViewById<View>(R.id.iv_remove)!!.performClick() }
    remove()
    until("the question") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    // The negative button cancels, and after idling both lines are still there.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(2, ApiData.instance!!.getCartItems(activity).size)
    remove()
    until("the question again") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    // Confirming removes the first row, product 101, leaving 25.00.
    until("one line left") { text(R.id.tv_subtotal_amount) == "$25.00" }
    assertEquals(listOf(105), ApiData.instance!!.getCartItems(activity).map { it.id })
  }

  @Test
  fun theGalleryOpensOnTheTappedImageAndAThumbnailTurnsThePage() {
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    until("home") { home().isResumed }
    val images = arrayListOf(Image("a.png"), Image("b.png"), Image("c.png"))
    // Index 1 in the model opens the gallery on the second of three images, shown as 2 / 3.
    ViewModelProvider(activity)[CartViewModel::class.java].galleryImages.value = ProductDetailsImageModel(1, images)
    home().open(ProductGalleryFragment())
    until("the gallery") { (screen() as? ProductGalleryFragment)?.view != null && text(R.id.tv_gallery_position) == "2 / 3" }
    val gallery = screen() as ProductGalleryFragment
    assertEquals(1, gallery.getBinding().viewPager.currentItem)
    (view(R.id.rv_thumbnails) as RecyclerView).getChildAt(2).performClick()
    assertEquals(2, gallery.getBinding().viewPager.currentItem)
    assertEquals("3 / 3", text(R.id.tv_gallery_position))
  }
}
