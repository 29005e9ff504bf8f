package app.repository

class ProductDetailsFetcher(
    private val repository: ProductDetailsRepository,
    private val url: String,
) {
    /**
     * One product, by its url alone; no query is sent.
     */
    suspend operator fun invoke() = repository.api.getDashboardValue(
        url = url,
        headers = repository.buildParams()
    )
}
