package ui.viewmodel

import app.base.safeApiCall
import app.dpa.android.network.models.cart.VerifyCartItems
import app.repository.VerifyCartItemsRequest

suspend fun CartViewModel.verifyCartItems(
    items: VerifyCartItems,
    uuid: String
) {
    // uuid is handed to the request unchanged, alongside the items and repository.
    verifiedItems.i(
        safeApiCall(
            VerifyCartItemsRequest(
                repository,
                items,
                uuid
            )
        )
    )
}
