package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.wishlist.AddWishList
import app.network.Result
import app.repository.AddWishListCall

class WishListContinuation(
    private val viewModel: WishListViewModel,
    private val url: String,
    private val wishListItem: AddWishList,
    private val accessToken: String,
    private val callback: (Boolean) -> Unit
) {

    suspend fun execute() {
        val response = BaseRepository.safeApiCall {
            AddWishListCall(viewModel.repository, url, accessToken, wishListItem)()
        }
        // Result.Success counts as true, and so does a 409 (the product is already in the wishlist,
        // as with home's add); every other result gives false.
        if (response is Result.Success || (response is Result.Failure && response.errorBody?.data?.status == 409))
            callback.invoke(true)
        else
            callback.invoke(false)
        // The callback fires before observers of wishListLiveData receive the same response.
        viewModel.wishListLiveData.value = response
    }
}
