package app.repository

class AsyncDashboardCall(
    private val repository: SplashRepository,
    private val appId: String
) {
    /**
     * Same appId and common parameters as AppSettingsCall, different endpoint.
     */
    suspend operator fun invoke() = repository.api.getDashboard(appId, repository.buildParams())
}
