package app.repository

import app.dpa.android.network.models.asyncDashboard.DashboardData

suspend fun DefaultErrorRepository.getAsyncDashboard(token: String): DashboardData {
    return api.getDashboard(token, buildParams())
}
