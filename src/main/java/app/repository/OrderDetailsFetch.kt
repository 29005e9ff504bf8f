/*
 * Requests orders from orderPath through the repository api, with headers built from the token and
 * the given query parameters.
 */
package app.repository

class OrderDetailsFetch(
    private val repository: MyOrdersRepository,
    private val orderPath: String,
    private val token: String,
    private val queryParams : HashMap<String, Any>
) {

    suspend fun fetch() =
        repository.api.getOrders(orderPath, repository.buildParams(token), queryParams)

}
