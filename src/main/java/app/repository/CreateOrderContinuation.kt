package app.repository

/**
 * The token is handed to buildParams, and the caller params are sent separately.
 */
suspend fun PaymentsRepository.createOrder(
    url: String,
    token: String,
    params: HashMap<String, Any>
) =
    api.createOrder(url, buildParams(token), params)
