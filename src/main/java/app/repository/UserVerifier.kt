/*
 * Posts a body holding just the username to the repository's verifyUser endpoint at url, with
 * default buildParams headers.
 */
package app.repository

import java.util.HashMap

class UserVerifier(
    private val repository: LoginRepository,
    private val url: String,
    private val username: String,
) {
    suspend operator fun invoke() = repository.apiInterface.verifyUser(
        url = url,
        headers = repository.buildParams(),
        body = HashMap<String, String>().also {
            it["username"] = username
        }
    )
}
