/*
 * Updates the user profile with the endpoint, token-built params and body map; UpdateBillingCall
 * reaches the same service method through BillingRepository.
 */
package app.repository

internal class EditUserProfileCall(
    private val repository: ProfileRepository,
    private val endpoint: String,
    private val token: String,
    private val body: HashMap<String, Any>
) {
    suspend operator fun invoke() =
        repository.api.updateUserProfile(
            endpoint, repository.buildParams(token), body
        )
}
