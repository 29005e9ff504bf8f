package app.productdetail

import android.os.Looper
import android.view.View
import android.widget.EditText
import app.dpa.android.R
import app.dpa.android.ui.activities.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (background calls run on real threads), or fails after 10 s. */
fun until(what: String, condition: () -> Boolean) {
  val end = System.currentTimeMillis() + 10_000
  while (!runCatching(condition).getOrDefault(false)) {
    check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(20)
  }
}

/** Jane signs in from the account tab of the launched app's home; it ends on her account screen. */
fun signInJane(activity: MainActivity) {
  fun screen() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
      .childFragmentManager.findFragmentById(R.id.home_container)!!
  fun view(id: Int) = screen().requireView().findViewById<View>(id)!!
  activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.nav_account
  until("the sign-in prompt") { view(R.id.btn_sign_in).isShown }
  view(R.id.btn_sign_in).performClick()
  until("the log-in screen") { screen() is LoginFragment }
  (view(R.id.et_email) as EditText).setText("jane@example.com")
  view(R.id.btn_continue).performClick()
  until("the password field") { view(R.id.et_password).isShown }
  (view(R.id.et_password) as EditText).setText("secret123")
  view(R.id.btn_login).performClick()
  until("the account screen") { screen() is AccountFragment }
}
