package app.repository

import java.util.HashMap

class ProductReviewsFetcher(
    private val repository: ProductDetailsRepository,
    private val url: String,
    private val params: HashMap<String, Any>,
) {
    /**
     * params is passed as the query map, not as a body.
     */
    suspend operator fun invoke() = repository.api.getReviews(
        url = url,
        query = params,
        headers = repository.buildParams()
    )
}
