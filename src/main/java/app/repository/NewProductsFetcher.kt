package app.repository

import java.util.HashMap

class NewProductsFetcher(
    private val repository: ProductDetailsRepository,
    private val url: String,
    private val params: HashMap<String, Any>,
) {
    /**
     * The filters in params go as the request body, apart from buildParams.
     */
    suspend operator fun invoke() = repository.api.getDashboardValueList(
        url = url,
        headers = repository.buildParams(),
        body = params
    )
}
