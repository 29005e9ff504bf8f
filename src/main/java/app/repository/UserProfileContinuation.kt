package app.repository

/**
 * The token is handed to buildParams, not sent as its own argument.
 */
suspend fun AddressRepository.getUserProfile(
    url: String,
    token: String
) =
    api.getUserProfile(url, buildParams(token))
