package app.repository

internal class DeleteUserCall(
    private val repository: ProfileRepository,
    private val endpoint: String,
    private val token: String,
    private val reason: String
) {
    /**
     * Uses buildPair with the token and the reason instead of buildParams.
     */
    suspend operator fun invoke() =
        repository.api.deleteUser(
            endpoint, repository.buildPair(token, reason)
        )
}
