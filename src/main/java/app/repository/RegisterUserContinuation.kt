/*
 * Sends caller params plus shared buildParams() values through submitLoginData.
 */
package app.repository

suspend fun AdditionalFieldRepository.registerUser(
    url: String, params: HashMap<String,
            Any>
            ) =
        apiInterface.submitLoginData(url,buildParams(),params)
