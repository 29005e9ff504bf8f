/*
 * Keeps each launch-screen load's outcome in its own LiveData, so the screen can observe each one
 * separately.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.asyncDashboard.DashboardData
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.initData.InitData
import app.dpa.android.network.models.settings.SettingsData
import app.network.Result
import app.repository.SplashRepository

/** The launch screen's loads: settings, dashboard, default data and init data. */
class SplashViewModel(val repository: SplashRepository) : ViewModel() {
  val settingsLiveData = MutableLiveData<Result<SettingsData>>()
  /**
   * Unlike the others, this holds the dashboard data or null with no Result wrapper, so observers
   * get no failure code or body here.
   */
  val dashboardLiveData = MutableLiveData<DashboardData?>()
  val defaultDataLiveData = MutableLiveData<Result<DefaultData>>()
  val initDataLiveData = MutableLiveData<Result<InitData>>()
}
