/*
 * Fetches the DashboardData at url, sending the shared buildParams map alongside it.
 */
package app.repository

import app.dpa.android.network.models.asyncDashboard.DashboardData

suspend fun DefaultErrorRepository.getAsyncDashboard(url: String): DashboardData {
    return api.getDashboard(url, buildParams())
}
