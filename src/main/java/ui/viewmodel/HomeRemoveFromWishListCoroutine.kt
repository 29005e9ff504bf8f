package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.wishlist.AddWishList
import app.network.Result
import app.repository.removeFromWishList

/**
 * Reports the outcome through callback and also posts the raw result to wishlist.
 */
suspend fun HomeViewModel.removeFromWishList(
    url: String,
    wishListItem: AddWishList,
    token: String,
    callback: (Boolean) -> Unit
) {
    val result = BaseRepository.safeApiCall {
        repository.removeFromWishList(token, url, wishListItem)
    }
    if (result is Result.Success<*>) {
        callback.invoke(true)
    } else if (result is Result.Failure) {
        // A 409 status is reported to the callback as success.
        val condition = ((result.errorBody != null) && (result.errorBody?.data != null) &&
                result.errorBody?.data?.status == 409)
        if (condition) {
            callback.invoke(true)
        } else {
            callback.invoke(false)
        }
    }
    // Runs after the callback. A result that is neither Success nor Failure skips the callback but
    // is still posted.
    wishlist.value = result
}
