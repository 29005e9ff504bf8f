package app.repository

/**
 * The type is handed to buildParams, not sent as its own argument.
 */
suspend fun AddressRepository.getUserProfile(
    tag: String,
    type: String
) =
    api.getUserProfile(tag, buildParams(type))
