package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall
import app.dpa.android.network.models.cart.VerifyCartItems

suspend fun CartViewModel.verifyCartItems(
    items: VerifyCartItems,
    url: String
) {
    // url is handed to the request unchanged, alongside the items and repository.
    verifiedItems.setValue(
        safeApiCall {
            repository.api.verifyCartItems(
                items,
                url,
                repository.buildParams()
            )
        }
    )
}
