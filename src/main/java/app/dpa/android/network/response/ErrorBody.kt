package app.dpa.android.network.response

/**
 * A failed call's JSON body; data.status repeats the HTTP status (409: already in the wishlist) and
 * message is the server's words for the user.
 */
data class ErrorBody(val data: ErrorData? = null, val message: String? = null)

data class ErrorData(val status: Int? = null)
