package app.dpa.android.network.response

/** A failed call's JSON body; data.status repeats the HTTP status (409: already in the wishlist). */
data class ErrorBody(val data: ErrorData? = null)

data class ErrorData(val status: Int? = null)
