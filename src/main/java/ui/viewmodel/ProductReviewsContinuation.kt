package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall
import app.repository.ProductReviewsFetcher

suspend fun ProductDetailsViewModel.getProductReviews(
    productId: String,
    params: HashMap<String, Any>
) {
    // The params map goes straight to ProductReviewsFetcher together with productId.
    reviewsResult.setValue(
        safeApiCall {
            ProductReviewsFetcher(
                repository,
                productId, params
            )()
        }
    )
}
