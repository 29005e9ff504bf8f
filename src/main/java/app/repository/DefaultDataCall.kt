package app.repository

class DefaultDataCall(
    private val repository: DefaultErrorRepository,
    private val language: String
) {
    /**
     * The language is passed through as given; no fallback applies here.
     */
    suspend operator fun invoke() = repository.api.getDefaultData(language, repository.buildParams())
}
