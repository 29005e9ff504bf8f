package app.repository

class UserProfileFetcher(
    private val repository: LoginRepository,
    private val url: String,
    private val userId: String,
) {
    /**
     * Unlike most fetchers here, the request parameters are built from userId.
     */
    suspend operator fun invoke() = repository.apiInterface.getUserProfile(
        url = url,
        headers = repository.buildParams(userId)
    )
}
