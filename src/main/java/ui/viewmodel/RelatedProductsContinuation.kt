package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall
import app.repository.getRelatedProducts

suspend fun ProductDetailsViewModel.getRelatedProducts(locale: String) {
    // Related products are requested by locale alone, with no product id.
    relatedProductsResult.setValue(
        safeApiCall {
            repository.getRelatedProducts(locale)
        }
    )
}
