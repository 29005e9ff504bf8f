package app.repository

class AsyncDashboardCall(
    private val repository: SplashRepository,
    private val url: String
) {
    /**
     * Same url and common parameters as AppSettingsCall, different endpoint.
     */
    suspend operator fun invoke() = repository.api.getDashboard(url, repository.buildParams())
}
