package app.repository

import app.dpa.android.network.models.wishlist.AddWishList

suspend fun ProductDetailsRepository.removeFromWishList(userToken: String, url: String, wishList: AddWishList): ArrayList<String> {
    // userToken is handed to buildParams, and wishList is sent as the body.
    return api.removeFromWishlist(
        url = url,
        headers = buildParams(userToken),
        obj = wishList
    )
}
