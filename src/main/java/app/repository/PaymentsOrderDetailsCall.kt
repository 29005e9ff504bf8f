/*
 * Fetches order details by sending the endpoint, params built without a token and the
 * GetOrderDetails request through PaymentsRepository's service in one suspending call.
 */
package app.repository

import app.dpa.android.network.models.order.GetOrderDetails

internal class PaymentsOrderDetailsCall(
    private val repository: PaymentsRepository,
    private val endpoint: String,
    private val details: GetOrderDetails
) {
    suspend operator fun invoke() =
        repository.api.getOrderDetails(endpoint, repository.buildParams(), details)
}
