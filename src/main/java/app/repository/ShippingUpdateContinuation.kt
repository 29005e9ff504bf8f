package app.repository

import app.dpa.android.network.models.userProfile.UserProfileData

suspend fun ShippingRepository.updateShippingDetails(url: String, token: String, params: HashMap<String, Any>): UserProfileData {
    // token is handed to buildParams, and the caller's params map is passed separately.
    return apiInterface.updateUserProfile(url, buildParams(token), params)
}
