/*
 * Adds wishListItem through a one-shot AddWishListCall wrapped in safeApiCall, reports the outcome
 * as a Boolean through callback, then posts the raw result to wishlist.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.wishlist.AddWishList
import app.network.Result
import app.repository.AddWishListCall

suspend fun HomeViewModel.wishList(
    url: String,
    wishListItem: AddWishList,
    token: String,
    callback: (Boolean) -> Unit
) {
    val result = BaseRepository.safeApiCall {
        AddWishListCall(
            repository,
            url,
            token,
            wishListItem
        )()
    }
    // The callback runs before wishlist is updated; a result that is neither Success nor Failure
    // gets no callback.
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
    wishlist.value = result
}
