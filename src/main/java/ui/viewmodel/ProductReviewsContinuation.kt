package ui.viewmodel

import app.base.safeApiCall
import app.repository.ProductReviewsFetcher

suspend fun ProductDetailsViewModel.getProductReviews(
    productId: String,
    params: HashMap<String, Any>
) {
    // The params map goes straight to ProductReviewsFetcher together with productId.
    reviews.i(
        safeApiCall(
            ProductReviewsFetcher(
                repository,
                productId, params
            )
        )
    )
}
