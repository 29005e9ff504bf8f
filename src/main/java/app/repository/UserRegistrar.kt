/*
 * Registers a user by posting to url a body built fresh on each invoke, where only email and
 * password come from the constructor; the name, phone and social fields are empty strings and
 * register_type is "0".
 */
package app.repository

import java.util.HashMap

class UserRegistrar(
    private val repository: LoginRepository,
    private val url: String,
    private val email: String,
    private val password: String,
) {
    suspend operator fun invoke() = repository.apiInterface.submitLoginData(
        url = url,
        headers = repository.buildParams(),
        body = HashMap<String, Any>().also {
            it["email"] = email
            it["password"] = password
            it["first_name"] = ""
            it["last_name"] = ""
            it["register_type"] = "0"
            it["social_access_token"] = ""
            it["social_id"] = ""
            it["phone"] = ""
        }
    )
}
