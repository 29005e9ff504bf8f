package app.repository

import app.dpa.android.network.models.shipping.ShippingMethodModel

suspend fun ShippingRepository.getShippingMethods(shippingId: String, shippingMethod: ShippingMethodModel): BaseDashboardModel {
    // shippingMethod is passed as-is after shippingId and the buildParams map.
    return apiInterface.estimateShipping(shippingId, buildParams(), shippingMethod)
}
