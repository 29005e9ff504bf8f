package ui.viewmodel

import app.base.safeApiCall
import app.repository.ProductVariationsContinuation

suspend fun ProductDetailsViewModel.getProductVariations(
    productId: String
) {
    // Only the repository and product id define the variations request.
    variations.i(
        safeApiCall(
            ProductVariationsContinuation(
                repository, productId
            )
        )
    )
}
