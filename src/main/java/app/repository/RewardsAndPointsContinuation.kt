package app.repository

import okhttp3.ResponseBody

suspend fun ProductDetailsRepository.getRewardsAndPoints(productId: String): ResponseBody {
    // Returns the raw okhttp ResponseBody, which the caller must read and close.
    return api.getRewards(
        productId = productId,
        params = buildParams()
    )
}
