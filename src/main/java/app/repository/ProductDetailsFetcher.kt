package app.repository

class ProductDetailsFetcher(
    private val repository: ProductDetailsRepository,
    private val productId: String,
) {
    /**
     * Looks up by productId alone; no url is passed, unlike sibling fetchers.
     */
    suspend operator fun invoke() = repository.api.getDashboardValue(
        url = productId,
        headers = repository.buildParams()
    )
}
