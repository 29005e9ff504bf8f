/*
 * Fetches the user's profile from the endpoint, passing params built from the token through
 * PaymentsRepository's service.
 */
package app.repository

internal class UserProfileCall(
    private val repository: PaymentsRepository,
    private val endpoint: String,
    private val token: String
) {
    suspend operator fun invoke() =
        repository.api.getUserProfile(endpoint, repository.buildParams(token))
}
