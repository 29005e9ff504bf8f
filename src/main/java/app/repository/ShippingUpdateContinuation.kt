package app.repository

import app.dpa.android.network.models.userProfile.UserProfileData

suspend fun ShippingRepository.updateShippingDetails(shippingId: String, methodCode: String, params: HashMap<String, Any>): UserProfileData {
    // methodCode is handed to buildParams, and the caller's params map is passed separately.
    return apiInterface.updateUserProfile(shippingId, buildParams(methodCode), params)
}
