/*
 * Drives the account tab of MainActivity end to end against a StoreServer: registering, logging
 * out and in, editing the profile, changing the password, deleting the account and switching apps
 * from the all-apps list. Each step clicks or types into views of the fragment in home's child
 * container, then waits on a named condition before asserting, so each test follows the order of
 * the screens. profileStatus bypasses the UI and calls the profile endpoint with a bearer token,
 * which tells a live token from one the server has dropped. The state checked includes ApiData's
 * stored login, profile and wishlist, the CMS_SHARED_PREFERENCES file and
 * CartUtils.isFromMultiSite.
 */
package app.productdetail

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.ui.activities.MainActivity
import app.misc.CartUtils
import app.network.ApiClient
import app.network.PrefsHelper
import app.stub.server.StoreServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

/** The account screens against the replacement of the store's servers, driven as a user would. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
  /**
   * Started in a field, so each test instance gets its own server, which stop() ends after the
   * test.
   */
  private val server = StoreServer.startForApp()
  private lateinit var activity: MainActivity

  @After fun stop() {
    server.stop()
    // The all-apps test sets this flag, so it is reset here and later tests start with it false.
    CartUtils.isFromMultiSite = false
  }

  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  /**
   * The fragment now in home's inner container; the !! makes a missing screen fail at once instead
   * of as a later null.
   */
  private fun screen() = home().childFragmentManager.findFragmentById(R.id.home_container)!!

  private fun view(id: Int) = screen().requireView().findViewById<View>(id)!!

  private fun text(id: Int) = (view(id) as TextView).text.toString()

  private fun type(id: Int, text: String) = (view(id) as EditText).setText(text)

  private fun openAccount() {
    activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    until("home") { home().isResumed }
    activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.nav_account
    until("the account tab") { screen() is AMSSocialFragment }
  }

  /** From the sign-in prompt: the email, Continue, then the password and the button the server's check shows. */
  private fun signIn(email: String, password: String) {
    view(R.id.btn_sign_in).performClick()
    until("the log-in screen") { screen() is LoginFragment }
    type(R.id.et_email, email)
    view(R.id.btn_continue).performClick()
    until("the password field") { view(R.id.et_password).isShown }
    type(R.id.et_password, password)
    // The server's check on the email decides which button shows: btn_login for a known address,
    // btn_register for a new one. That lets this one helper both sign up and sign in.
    view(if (view(R.id.btn_login).isShown) R.id.btn_login else R.id.btn_register).performClick()
  }

  private fun profileStatus(authorization: String): Int = runBlocking {
    val url = ApiData.instance!!.getDefaultData(activity).api_version_info!!.api_ams_wc_get_user_profile!!.apiUrl!!
    // A successful call counts as 200, and a refused one gives its HTTP code, for example 401 once
    // the token is dropped.
    runCatching { ApiClient.create(activity).getUserProfile(url, mapOf("Authorization" to authorization)); 200 }
        .getOrElse { (it as HttpException).code() }
  }

  @Test
  fun registerLogOutThenLogInAndEditTheProfile() {
    openAccount()
    assertTrue(screen() is SignInPromptFragment)
    signIn("new.shopper@example.com", "shopper123")
    until("the new account") { screen() is AccountFragment && text(R.id.tv_email) == "new.shopper@example.com" }
    val token = ApiData.instance!!.getLoginData(activity)!!.access_token!!
    val prefs = activity.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
    assertTrue(prefs.getBoolean("isLoggedIn", false))
    // The stored cookies must include one with the wordpress_logged_in_ prefix, not just the
    // token.
    assertTrue(prefs.getString("auth_cookies", "")!!.contains("wordpress_logged_in_"))
    assertEquals(200, profileStatus("Bearer $token"))

    // Logging out forgets the user here and makes the server drop the token.
    view(R.id.btn_log_out).performClick()
    until("the sign-in prompt") { screen() is SignInPromptFragment }
    assertNull(ApiData.instance!!.getLoginData(activity))
    assertNull(ApiData.instance!!.getUserProfile(activity))
    // The default here is true, so this passes only if isLoggedIn was written back as false, not
    // merely removed.
    assertEquals(false, prefs.getBoolean("isLoggedIn", true))
    assertEquals(401, profileStatus("Bearer $token"))

    signIn("jane@example.com", "secret123")
    until("Jane's account") { screen() is AccountFragment && text(R.id.tv_name) == "Jane Doe" }
    // Jane's wishlist, loaded at sign-in, holds products 101 and 106.
    assertEquals(listOf("101", "106"), ApiData.instance!!.getWishlist(activity))
    type(R.id.et_first_name, "Janet")
    view(R.id.btn_save_profile).performClick()
    until("the saved profile") { text(R.id.tv_name) == "Janet Doe" }
    assertEquals("Janet", ApiData.instance!!.getUserProfile(activity)!!.first_name)
  }

  @Test
  fun wrongPasswordChangedPasswordAndDeletedAccount() {
    openAccount()
    signIn("jane@example.com", "wrong-password")
    until("the refusal") { text(R.id.tv_error) == "The password you entered is incorrect." }
    assertTrue(screen() is LoginFragment)
    type(R.id.et_password, "secret123")
    view(R.id.btn_login).performClick()
    until("Jane's account") { screen() is AccountFragment }

    type(R.id.et_old_password, "secret123")
    type(R.id.et_new_password, "changed456")
    view(R.id.btn_change_password).performClick()
    until("the change") { text(R.id.tv_message) == "Password changed successfully." }
    view(R.id.btn_log_out).performClick()
    until("the sign-in prompt") { screen() is SignInPromptFragment }
    signIn("jane@example.com", "secret123")
    // After the change the old password secret123 is refused, showing the server kept changed456.
    until("the old password's refusal") { text(R.id.tv_error) == "The password you entered is incorrect." }
    type(R.id.et_password, "changed456")
    view(R.id.btn_login).performClick()
    until("Jane's account") { screen() is AccountFragment }

    // Deleting needs a reason; the token goes with it, so the account is gone and can't log in.
    val token = ApiData.instance!!.getLoginData(activity)!!.access_token!!
    view(R.id.btn_delete_account).performClick()
    until("the reason's request") { text(R.id.tv_error) == "Choose a reason first." }
    (view(R.id.rb_reason_privacy) as RadioButton).isChecked = true
    view(R.id.btn_delete_account).performClick()
    until("the sign-in prompt") { screen() is SignInPromptFragment }
    assertEquals(401, profileStatus("Bearer $token"))
    view(R.id.btn_sign_in).performClick()
    until("the log-in screen") { screen() is LoginFragment }
    type(R.id.et_email, "jane@example.com")
    view(R.id.btn_continue).performClick()
    until("the server's check") { view(R.id.et_password).isShown }
    assertEquals("No account uses this email yet: choose a password to create one.", text(R.id.tv_login_info))
    assertTrue(!view(R.id.btn_login).isShown && view(R.id.btn_register).isShown)
  }

  /** The rows of the apps list that the all-apps button shows. */
  private fun appRows(): List<View> {
    val list = activity.supportFragmentManager.findFragmentById(R.id.container) as AllAppsFragment
    // Only children holding a tv_app_name view count as rows, so any other child of ll_apps stays
    // out of the count of two.
    return list.requireView().findViewById<ViewGroup>(R.id.ll_apps)!!.children.filter { it.findViewById<View>(R.id.tv_app_name) != null }.toList()
  }

  @Test
  fun theAllAppsButtonBringsUpTheAppsListAndPickingOneLaunchesIt() {
    openAccount()
    signIn("jane@example.com", "secret123")
    until("Jane's account") { screen() is AccountFragment }
    assertEquals(View.VISIBLE, activity.allAps.visibility)

    activity.allAps.performClick()
    until("Jane's apps") { appRows().size == 2 }
    assertEquals(listOf("Demo Store", "Demo Store Outlet"), appRows().map { it.findViewById<TextView>(R.id.tv_app_name)!!.text.toString() })

    appRows()[1].performClick()
    until("home again") { activity.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment }
    // Picking the second app, Demo Store Outlet, stores its id 1002 and sets
    // CartUtils.isFromMultiSite.
    assertEquals("1002", PrefsHelper.getPreference(activity, "ams_app_id"))
    assertTrue(CartUtils.isFromMultiSite)
    // The button still brings up the list after the switch of app.
    activity.allAps.performClick()
    until("the apps list again") { appRows().size == 2 }
  }
}
