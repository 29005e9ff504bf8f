/*
 * Posts the credentials map as the login request body to url, with headers from the repository's
 * default buildParams.
 */
package app.repository

import java.util.HashMap

class UserLoginRequester(
    private val repository: LoginRepository,
    private val url: String,
    private val credentials: HashMap<String, String>,
) {
    suspend operator fun invoke() = repository.apiInterface.login(
        url = url,
        headers = repository.buildParams(),
        body = credentials
    )
}
