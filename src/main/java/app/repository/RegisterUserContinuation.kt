package app.repository

/**
 * The caller's params are sent beside the shared buildParams() values.
 */
suspend fun AdditionalFieldRepository.registerUser(
    tag: String, params: HashMap<String,
            Any>
            ) =
        apiInterface.submitLoginData(tag,buildParams(),params)
