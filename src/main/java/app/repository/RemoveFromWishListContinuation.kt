package app.repository

import app.dpa.android.network.models.wishlist.AddWishList

/**
 * Here the token feeds buildParams, and url is passed first.
 */
suspend fun ProductListRepository.removeFromWishList(
    token: String,
    url: String,
    wishList: AddWishList
) =
    api.removeFromWishlist(url, buildParams(token), wishList)
