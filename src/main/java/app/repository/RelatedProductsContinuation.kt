package app.repository

suspend fun ProductDetailsRepository.getRelatedProducts(productId: String): DashboardResponse {
    // The product id is passed as the url argument, with the shared buildParams map.
    return api.getDashboardValues(
        url = productId,
        params = buildParams()
    )
}
