package app.dpa.android.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.base.RepositoryViewModelFactory
import app.network.ApiClient
import app.network.ApiService

/** The app's activity base: the splash hands over to home through these two calls. */
abstract class BaseActivity : AppCompatActivity() {
  open fun showHomeFragment() {}

  open fun onDataLoaded() {}

  /** Screens' shared view models (activityViewModels) get their repository over the app's ApiService. */
  override val defaultViewModelProviderFactory: ViewModelProvider.Factory
    get() =
        RepositoryViewModelFactory(super.defaultViewModelProviderFactory) {
          it.getConstructor(ApiService::class.java).newInstance(ApiClient.create(this))
        }
}
