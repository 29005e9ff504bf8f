package app.repository

class DefaultDataCall(
    private val repository: DefaultErrorRepository,
    private val url: String
) {
    /**
     * The url is passed through as given; no fallback applies here.
     */
    suspend operator fun invoke() = repository.api.getDefaultData(url, repository.buildParams())
}
