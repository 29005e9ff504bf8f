/*
 * Requests auth cookies from path through the repository apiInterface, with headers built from the
 * token.
 */
package app.repository

class UserAuthCookiesFetch(
    private val repository: AdditionalFieldRepository,
    private val path: String,
    private val token: String
) {

    suspend fun fetch() =
        repository.apiInterface.getAuthCookies(path, repository.buildParams(token))


}
