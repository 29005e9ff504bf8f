package app.dpa.android.base

import androidx.appcompat.app.AppCompatActivity

/** The app's activity base: the splash hands over to home through these two calls. */
abstract class BaseActivity : AppCompatActivity() {
  open fun showHomeFragment() {}

  open fun onDataLoaded() {}
}
