package app.repository

import app.dpa.android.network.models.wishlist.AddWishList

suspend fun ProductDetailsRepository.removeFromWishList(userToken: String, productId: String, wishList: AddWishList): ArrayList<String> {
    // userToken is handed to buildParams, and wishList is sent as the body.
    return api.removeFromWishlist(
        url = productId,
        headers = buildParams(userToken),
        obj = wishList
    )
}
