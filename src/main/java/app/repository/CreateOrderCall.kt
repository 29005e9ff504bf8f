/*
 * Creates an order by passing the endpoint, token-built params and body map to the service behind
 * HomeRepository, an alias of PaymentsRepository.
 */
package app.repository

internal class CreateOrderCall(
    private val repository: HomeRepository,
    private val endpoint: String,
    private val token: String,
    private val body: HashMap<String, Any>
) {
    suspend operator fun invoke() =
        repository.api.createOrder(
            endpoint, repository.buildParams(token), body
        )
}
