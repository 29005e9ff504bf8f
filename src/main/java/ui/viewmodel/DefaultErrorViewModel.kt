package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.asyncDashboard.DashboardData
import app.repository.DefaultErrorRepository

/** The error screen's retry of the dashboard load. */
class DefaultErrorViewModel(val repository: DefaultErrorRepository) : ViewModel() {
  val dashboardLiveData = MutableLiveData<DashboardData?>()
}
