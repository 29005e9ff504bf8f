package app.repository

class AppSettingsCall(
    private val repository: SplashRepository,
    private val url: String
) {
    /**
     * Fetches settings for url with the repository's common request parameters.
     */
    suspend operator fun invoke() = repository.api.getSettings(url, repository.buildParams())
}
