/*
 * Invokes AsyncDashboardCall through safeApiCall and, only on Result.Success, hands its value as
 * DashboardData to the shared ApiData to save into dashboardLiveData; any other result leaves that
 * LiveData untouched.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.DashboardData
import app.network.Result
import app.repository.AsyncDashboardCall

suspend fun SplashViewModel.splashAsyncDashboardCoroutine(url: String) {
    (BaseRepository.safeApiCall { AsyncDashboardCall(repository, url)() } as? Result.Success<*>)?.let { success ->
        // Create the shared ApiData instance on first use
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.instance!!.saveDashboardData(dashboardLiveData, success.value as DashboardData?)
    }
}
