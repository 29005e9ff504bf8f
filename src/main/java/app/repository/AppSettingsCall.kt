package app.repository

class AppSettingsCall(
    private val repository: SplashRepository,
    private val appId: String
) {
    /**
     * Fetches settings for appId with the repository's common request parameters.
     */
    suspend operator fun invoke() = repository.api.getSettings(appId, repository.buildParams())
}
