package app.repository

class UserProfileFetcher(
    private val repository: LoginRepository,
    private val url: String,
    private val token: String,
) {
    /**
     * Unlike most fetchers here, the request parameters are built from token.
     */
    suspend operator fun invoke() = repository.apiInterface.getUserProfile(
        url = url,
        headers = repository.buildParams(token)
    )
}
