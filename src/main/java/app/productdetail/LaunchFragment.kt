/*
 * Runs app start-up behind the splash: once the translation model is ready it fetches settings,
 * init data, default data and the dashboard one after another. It stores what arrived and lets
 * MainActivity continue only when settings, default data and the dashboard are all in. Both view
 * models share one DefaultErrorRepository; the splash view model keeps the first attempt's
 * results. Retry fetches again only the settings or default data that did not succeed, and always
 * fetches the dashboard again through the error view model. The error message and its retry button
 * are drawn into the activity's splashView.
 */
package app.productdetail

import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.dpa.android.network.ApiData
import app.dpa.android.ui.activities.MainActivity
import app.misc.AppFonts
import app.misc.CartUtils
import app.misc.LanguageTranslator
import app.misc.SplashTask
import app.network.ApiClient
import app.network.PrefsHelper
import app.network.Result
import app.repository.DefaultErrorRepository
import kotlinx.coroutines.launch
import ui.viewmodel.DefaultErrorViewModel
import ui.viewmodel.SplashViewModel
import ui.viewmodel.errorAsyncDashboardCoroutine
import ui.viewmodel.splashAsyncDashboardCoroutine
import ui.viewmodel.splashDefaultDataCoroutine
import ui.viewmodel.splashInitDataCoroutine
import ui.viewmodel.splashSettingsCoroutine

/**
 * The launch screen: the splash stays on MainActivity's cv_splash while settings, init data, default
 * data and the dashboard load; then home opens. A failed load shows an error state whose retry loads
 * the dashboard again through DefaultErrorViewModel.
 */
class LaunchFragment : Fragment() {
  private lateinit var splashViewModel: SplashViewModel
  private lateinit var errorViewModel: DefaultErrorViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val activity = requireActivity() as MainActivity
    val repository = DefaultErrorRepository(ApiClient.create(activity))
    splashViewModel = SplashViewModel(repository)
    errorViewModel = DefaultErrorViewModel(repository)
    activity.splashTask = SplashTask()
    // While the translation model is prepared the language-download screen shows, then the splash.
    activity.splashView.setContent { MainActivity.MlKitLanguageContent(activity) }
    // Loading starts only in prepare's callback, so no request goes out before the translation
    // setup has finished.
    LanguageTranslator.prepare {
      activity.splashView.setContent { MainActivity.MlKitLanguageContent(activity, isLoading = true) }
      lifecycleScope.launch { load(activity) }
    }
  }

  private suspend fun load(activity: MainActivity) {
    val base = PrefsHelper.adminApiUrl
    // Each call is awaited before the next starts, so the four requests run strictly in this
    // order.
    splashViewModel.splashSettingsCoroutine("${base}app/settings")
    splashViewModel.splashInitDataCoroutine("${base}app/init-data")
    splashViewModel.splashDefaultDataCoroutine("${base}app/default-data")
    splashViewModel.splashAsyncDashboardCoroutine("${base}app/dashboard")
    // The dashboard counts as loaded when its live data holds any value at all.
    if (!saveAndGoHome(activity, splashViewModel.dashboardLiveData.value != null)) showError(activity)
  }

  /**
   * Keeps settings and default data in ApiData and whether multi-app is on; with both and the
   * dashboard in, home opens (over the user's apps list in a multi-app build).
   */
  private fun saveAndGoHome(activity: MainActivity, dashboardLoaded: Boolean): Boolean {
    // Creates and registers the shared ApiData on first use, so the saves below always have an
    // instance.
    val apiData = ApiData.instance ?: ApiData().also { ApiData.instance = it }
    val settings = splashViewModel.settingsLiveData.value
    val defaultData = splashViewModel.defaultDataLiveData.value
    val initData = splashViewModel.initDataLiveData.value
    if (settings is Result.Success) apiData.saveSettingsData(activity, settings.value)
    if (defaultData is Result.Success) apiData.saveDefaultData(activity, defaultData.value)
    // A missing multi_app_enabled is stored as "0".
    if (initData is Result.Success) PrefsHelper.savePreference(activity, "multi_app_enabled", "${initData.value.multi_app_enabled ?: 0}")
    // If settings and default data succeed but the dashboard live data is still null, loaded is
    // false and the error screen shows.
    val loaded = settings is Result.Success && defaultData is Result.Success && dashboardLoaded
    if (loaded) activity.onDataLoaded()
    // onDataLoaded runs first; the apps list is added only in a multi-app build.
    if (loaded && CartUtils.isMultiAppEnabled(activity)) AllAppsFragment.tuck(activity)
    return loaded
  }

  private fun showError(activity: MainActivity) {
    var message = "The app's data could not be loaded."
    // The translation callbacks write into these local vars; the content lambda reads them when it
    // composes, so a translation delivered by then is the one shown.
    LanguageTranslator.translate(message) { message = it }
    var retry = "Retry"
    LanguageTranslator.translate(retry) { retry = it }
    activity.splashView.setContent {
      Column(
          modifier = Modifier.fillMaxSize(),
          verticalArrangement = Arrangement.Center,
          horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        Text(text = message, fontFamily = AppFonts.fontFamily)
        // Each tap launches its own retry coroutine in the fragment's lifecycle scope.
        Button(onClick = { lifecycleScope.launch { retry(activity) } }) { Text(text = retry, fontFamily = AppFonts.fontFamily) }
      }
    }
  }

  private suspend fun retry(activity: MainActivity) {
    val base = PrefsHelper.adminApiUrl
    // Settings and default data that already succeeded are kept and not fetched again.
    if (splashViewModel.settingsLiveData.value !is Result.Success) splashViewModel.splashSettingsCoroutine("${base}app/settings")
    if (splashViewModel.defaultDataLiveData.value !is Result.Success) splashViewModel.splashDefaultDataCoroutine("${base}app/default-data")
    errorViewModel.errorAsyncDashboardCoroutine("${base}app/dashboard")
    // The result is not checked here; if it still fails, the error screen stays and retry can be
    // tapped again.
    saveAndGoHome(activity, errorViewModel.dashboardLiveData.value != null)
  }
}
