package app.dpa.android.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.base.RepositoryViewModelFactory

/** The app's activity base: the splash hands over to home through these two calls. */
abstract class BaseActivity : AppCompatActivity() {
  open fun showHomeFragment() {}

  open fun onDataLoaded() {}

  /** Screens' activity-wide view models get their repository from here. */
  override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() = RepositoryViewModelFactory(this, super.defaultViewModelProviderFactory)
}
