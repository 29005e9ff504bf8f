package app.repository

import app.dpa.android.network.models.wishlist.AddWishList

/**
 * Here the tag feeds buildParams, and include is passed first.
 */
suspend fun ProductListRepository.removeFromWishList(
    tag: String,
    include: String,
    params: AddWishList
) =
    api.removeFromWishlist(include, buildParams(tag), params)
