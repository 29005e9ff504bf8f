package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.wishlist.AddWishList
import app.network.Result

suspend fun ProductDetailsViewModel.wishListCoroutine(
          pId: String,
          wishListRequest: AddWishList,
          baseUrl: String,
         wishListCallback : (Boolean) -> Unit)
{
    BaseRepository.safeApiCall { repository.api.addToWishlist(pId, repository.buildParams(baseUrl), wishListRequest) }.let {
        // The callback fires before the LiveData update and reports only whether the call
        // succeeded.
        wishListCallback(it is Result.Success<*>)
        addWishlistResult.value = it
    }
}
