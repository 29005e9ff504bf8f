package ui.viewmodel

import app.base.safeApiCall
import app.repository.RelatedProductsContinuation

suspend fun ProductDetailsViewModel.getRelatedProducts(locale: String) {
    // Related products are requested by locale alone, with no product id.
    related.i(
        safeApiCall(
            RelatedProductsContinuation(repository, locale)
        )
    )
}
