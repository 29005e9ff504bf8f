/*
 * Sends a password change by passing the endpoint, the token-built params and the caller's string
 * map to ProfileRepository's service in one suspending call.
 */
package app.repository

internal class ChangePasswordCall(
    private val repository: ProfileRepository,
    private val endpoint: String,
    private val token: String,
    private val body: HashMap<String, String>
) {
    suspend operator fun invoke() =
        repository.api.changePassword(
            endpoint, repository.buildParams(token), body
        )
}
