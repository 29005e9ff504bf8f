/*
 * Fetches payment methods from the endpoint via PaymentsRepository's service, using params built
 * without a token.
 */
package app.repository

internal class PaymentMethodsCall(
    private val repository: PaymentsRepository,
    private val endpoint: String
) {
    suspend operator fun invoke() =
        repository.api.getPaymentMethods(endpoint, repository.buildParams())
}
