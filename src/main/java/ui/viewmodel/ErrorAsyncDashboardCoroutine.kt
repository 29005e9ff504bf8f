/*
 * Fetches the dashboard through safeApiCall and, only on Result.Success, passes its value as
 * DashboardData to the shared ApiData, which saves it into dashboardLiveData; other results change
 * nothing.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.DashboardData
import app.network.Result
import app.repository.getAsyncDashboard

suspend fun DefaultErrorViewModel.errorAsyncDashboardCoroutine(url: String) {
    (BaseRepository.safeApiCall { repository.getAsyncDashboard(url) } as? Result.Success<*>)?.let { success ->
        // Create the shared ApiData instance on first use
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        ApiData.instance!!.saveDashboardData(dashboardLiveData, success.value as DashboardData?)
    }
}
