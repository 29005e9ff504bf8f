package app.repository

import app.dpa.android.network.models.wishlist.AddWishList

internal class AddWishListCall(
    private val repository: HomeRepository,
    private val endpoint: String,
    private val token: String,
    private val wishList: AddWishList
) {
    /**
     * Calls addToWishlist, passing the AddWishList object after the token-built params.
     */
    suspend operator fun invoke() =
        repository.api.addToWishlist(endpoint, repository.buildParams(token), wishList)
}
