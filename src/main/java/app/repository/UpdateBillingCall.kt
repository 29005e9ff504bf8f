package app.repository

internal class UpdateBillingCall(
    private val repository: BillingRepository,
    private val endpoint: String,
    private val token: String,
    private val body: HashMap<String, Any>
) {
    /**
     * Calls updateUserProfile, the same service method EditUserProfileCall reaches through
     * ProfileRepository.
     */
    suspend operator fun invoke() =
        repository.apiInterface.updateUserProfile(
            endpoint, repository.buildParams(token), body
        )
}
