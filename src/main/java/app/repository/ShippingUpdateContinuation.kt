package app.repository

import okhttp3.ResponseBody

suspend fun ShippingRepository.updateShippingDetails(shippingId: String, methodCode: String, params: HashMap<String, Any>): ResponseBody {
    // methodCode is handed to buildParams, and the caller's params map is passed separately.
    return apiInterface.updateProfile(shippingId, buildParams(methodCode), params)
}
