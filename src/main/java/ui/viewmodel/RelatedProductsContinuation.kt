package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall
import app.repository.getRelatedProducts

suspend fun ProductDetailsViewModel.getRelatedProducts(url: String) {
    // Related products are requested by url alone, with no product id.
    relatedProductsResult.setValue(
        safeApiCall {
            repository.getRelatedProducts(url)
        }
    )
}
