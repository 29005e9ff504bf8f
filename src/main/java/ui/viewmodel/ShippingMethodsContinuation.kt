package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall
import app.dpa.android.network.models.shipping.ShippingMethodModel
import app.repository.getShippingMethods

suspend fun ShippingViewModel.getShippingMethods(
    url: String,
    shippingMethod: ShippingMethodModel
) {
    // The chosen shipping method is sent with the url; the outcome goes to shippingMethods.
    shippingMethods.setValue(
        safeApiCall {
            repository.getShippingMethods(
                url,
                shippingMethod
            )
        }
    )
}
