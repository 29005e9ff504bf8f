package app.repository

import app.dpa.android.network.models.asyncDashboard.Value

suspend fun ProductDetailsRepository.getRelatedProducts(productId: String): ArrayList<Value> {
    // The product id is passed as the url argument, with the shared buildParams map.
    return api.getDashboardValues(
        url = productId,
        headers = buildParams()
    )
}
