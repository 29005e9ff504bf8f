package ui.viewmodel

import app.base.safeApiCall
import app.dpa.android.network.models.shipping.ShippingMethodModel
import app.repository.ShippingMethodsContinuation

suspend fun ShippingViewModel.getShippingMethods(
    locale: String,
    shippingMethod: ShippingMethodModel
) {
    // The chosen shipping method is sent with the locale; the outcome goes to shippingMethods.
    shippingMethods.i(
        safeApiCall(
            ShippingMethodsContinuation(
                repository,
                locale,
                shippingMethod
            )
        )
    )
}
