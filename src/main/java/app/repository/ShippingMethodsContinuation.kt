package app.repository

import app.dpa.android.network.models.shipping.ShippingMethodModel
import app.dpa.android.network.models.shipping.ShippingMethodResponse

suspend fun ShippingRepository.getShippingMethods(shippingId: String, shippingMethod: ShippingMethodModel): MutableList<ShippingMethodResponse> {
    // shippingMethod is passed as-is after shippingId and the buildParams map.
    return apiInterface.getShippingMethods(shippingId, buildParams(), shippingMethod)
}
