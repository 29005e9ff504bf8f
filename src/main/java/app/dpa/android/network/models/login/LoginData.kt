/*
 * Holds the login token and its type; VerifyUserData has no members.
 */
package app.dpa.android.network.models.login

data class LoginData(val access_token: String? = null, val token_type: String? = null)

class VerifyUserData
