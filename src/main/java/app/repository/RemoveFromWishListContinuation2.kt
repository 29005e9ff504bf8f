package app.repository

import app.dpa.android.network.models.wishlist.AddWishList
import okhttp3.ResponseBody

suspend fun ProductDetailsRepository.removeFromWishList(userToken: String, productId: String, wishList: AddWishList): ResponseBody {
    // userToken is handed to buildParams, and wishList is sent as the data argument.
    return api.addToWishList(
        url = productId,
        params = buildParams(userToken),
        data = wishList
    )
}
