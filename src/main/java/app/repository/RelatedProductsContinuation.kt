package app.repository

import app.dpa.android.network.models.asyncDashboard.Value

suspend fun ProductDetailsRepository.getRelatedProducts(url: String): ArrayList<Value> {
    // The url goes with the shared buildParams map.
    return api.getDashboardValues(
        url = url,
        headers = buildParams()
    )
}
