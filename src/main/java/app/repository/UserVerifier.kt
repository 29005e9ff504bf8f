package app.repository

import java.util.HashMap

class UserVerifier(
    private val repository: LoginRepository,
    private val url: String,
    private val username: String,
) {
    suspend operator fun invoke() = repository.api.verifyUser(
        url = url,
        param = repository.apiParams(),
        data = HashMap<String, String>().also {
            // username is the only field in the request body.
            it["username"] = username
        }
    )
}
