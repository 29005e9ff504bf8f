/*
 * Requests post details, sending the endpoint, params built without a token and the body map
 * through WebviewRepository's service.
 */
package app.repository

internal class WebviewPostDetailsCall(
    private val repository: WebviewRepository,
    private val endpoint: String,
    private val body: HashMap<String, Any>
) {
    suspend operator fun invoke() =
        repository.apiInterface.getPostDetail(
            endpoint, repository.buildParams(), body
        )
}
