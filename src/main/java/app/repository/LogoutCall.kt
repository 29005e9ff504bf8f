package app.repository

class LogoutCall(
    private val repository: MyAppsRepository
) {
    /**
     * Sends logoutParams instead of the buildParams used by other calls.
     */
    suspend operator fun invoke() = repository.api.logout(repository.logoutParams())
}
