package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.wishlist.AddWishList
import app.network.Result

suspend fun ProductDetailsViewModel.wishListCoroutine(
          url: String,
          wishListRequest: AddWishList,
          token: String,
         wishListCallback : (Boolean) -> Unit)
{
    BaseRepository.safeApiCall { repository.api.addToWishlist(url, repository.buildParams(token), wishListRequest) }.let {
        // The callback fires before the LiveData update and reports whether the product is in the
        // wishlist now: a success, or a 409 (it already was).
        wishListCallback(it is Result.Success<*> || (it as? Result.Failure)?.errorBody?.data?.status == 409)
        addWishlistResult.value = it
    }
}
