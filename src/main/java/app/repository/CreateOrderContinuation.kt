package app.repository

/**
 * The price is handed to buildParams, and the caller params are sent separately.
 */
suspend fun PaymentsRepository.createOrder(
    tag: String,
    price: String,
    params: HashMap<String, Any>
) =
    api.createOrder(tag, buildParams(price), params)
