/*
 * Robolectric tests of MainActivity's start against a stub StoreServer, from the first load to
 * HomeFragment in the container. They cover the data a launch loads and a product notification
 * opening once home is up. They also cover preview extras that switch the environment, and a
 * failed load whose Retry reaches home after the server is started. Each test polls with waitFor,
 * which idles the main looper until a condition holds or 15 s pass.
 */
package app.dpa.android

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.misc.CartUtils
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.dpa.android.network.ApiData
import app.dpa.android.ui.activities.MainActivity
import app.network.AppConstants
import app.network.PrefsHelper
import app.productdetail.HomeFragment
import app.stub.server.StoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
  /**
   * An empty rule has no activity of its own; it finds Compose nodes in whatever the test
   * launches, such as the Retry button.
   */
  @get:Rule val compose = createEmptyComposeRule()
  /**
   * Nullable because the failed-load test starts the server only after the error shows.
   */
  private var server: StoreServer? = null

  @After fun stopServer() { server?.stop() }

  /**
   * Checks only the fragment currently in the container, so it turns true as soon as HomeFragment
   * replaces the launch screen.
   */
  private fun MainActivity.showsHome() = supportFragmentManager.findFragmentById(R.id.container) is HomeFragment

  private fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
      // Fails with "timed out waiting for …" as an IllegalStateException rather than an assertion
      // error.
      check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(20)
    }
  }

  @Test
  fun launchLoadsTheAppDataThenShowsHome() {
    server = StoreServer.startForApp()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor("home") { activity.showsHome() }
    // By the time home shows, the dashboard data is loaded and non-empty and the default data has
    // its version info.
    assertTrue(ApiData.instance!!.dashboardData!!.isNotEmpty())
    assertTrue(ApiData.instance!!.getDefaultData(activity).api_version_info != null)
    // The launch images group is hidden once home is up.
    assertEquals(android.view.View.GONE, activity.mImagesGroup.visibility)
  }

  @Test
  fun aNotificationForAProductOpensItOnceHomeIsUp() {
    server = StoreServer.startForApp()
    val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        .putExtra("item_type", "product").putExtra("item_id", "103").putExtra("item_title", "Hoodie")
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    // The product counts as opened once home's inner fragment holds product_id 103 as an Int,
    // although the extra was the string "103".
    waitFor("the product") {
      val home = activity.supportFragmentManager.findFragmentById(R.id.container) as? HomeFragment
      home?.childFragmentManager?.findFragmentById(R.id.home_container)?.arguments?.getInt("product_id") == 103
    }
    // The notification handler must exist, and its slug is null once the product has opened.
    assertNull(CartUtils.notificationHandler!!.slug)
  }

  @Test
  fun aDevPreviewKeepsItsCredentialsAndReachesTheLocalServer() {
    server = StoreServer.startForApp()
    val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        .putExtra("AmsClientID", "id-1").putExtra("AmsClientSecret", "secret-1").putExtra("AMSEnvironment", "dev")
    try {
      val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
      // Polls the server log until the dashboard request arrives.
      waitFor("the dashboard") { server!!.calls.any { it.startsWith("GET /api/app/dashboard") } }
      assertEquals("dev", AppConstants.environment)
      assertEquals("id-1", PrefsHelper.getPreference(activity, "ams_client_id"))
      assertTrue(server!!.calls.any { it.startsWith("GET /api/app/settings") })
    } finally {
      // AppConstants is global, so the environment and preview flag are reset even when an
      // assertion fails, keeping other tests on the local server.
      AppConstants.environment = "local"
      AppConstants.isPreviewMode = false
    }
  }

  @Test
  fun aFailedLoadShowsTheErrorStateAndItsRetryReachesHome() {
    // No server is running yet, so the first load fails.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // runCatching turns a missing node into false, so the wait keeps polling until Retry is on
    // screen.
    waitFor("the error state") { runCatching { compose.onNodeWithText("Retry").assertExists() }.isSuccess }
    // Started only now, so the retry's requests succeed.
    server = StoreServer.startForApp()
    compose.onNodeWithText("Retry").performClick()
    waitFor("home") { activity.showsHome() }
  }
}
