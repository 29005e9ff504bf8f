/*
 * Sends the order body to createOrderPath through the repository api, with headers built from the
 * token.
 */
package app.repository

class CreateOrderFetch(
    private val repository: ProductListRepository,
    private val createOrderPath: String,
    private val token: String,
    private val body :HashMap<String, Any>
) {

    suspend fun fetch() =
        repository.api.createOrder(createOrderPath, repository.buildParams(token) , body)

}
