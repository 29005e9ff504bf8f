package app.repository

import app.dpa.android.network.models.shipping.ShippingMethodModel
import app.dpa.android.network.models.shipping.ShippingMethodResponse

suspend fun ShippingRepository.getShippingMethods(url: String, shippingMethod: ShippingMethodModel): MutableList<ShippingMethodResponse> {
    // shippingMethod is passed as-is after url and the buildParams map.
    return apiInterface.getShippingMethods(url, buildParams(), shippingMethod)
}
