/*
 * Requests a password reset by sending the endpoint, params built without a token and a one-entry
 * body through ForgotPasswordRepository's service.
 */
package app.repository

import java.util.HashMap

internal class ForgotPasswordCall(
    val repository: ForgotPasswordRepository,
    val endpoint: String,
    val email: String
) {
    suspend operator fun invoke() =
        repository.apiInterface.forgotPassword(
            endpoint, repository.buildParams(), HashMap<String, String>().apply {
                // A fresh map is built on each call, so the body holds only this entry.
                put("email", email)
            }
        )
}
