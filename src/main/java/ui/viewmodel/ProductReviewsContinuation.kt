package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall
import app.repository.ProductReviewsFetcher

suspend fun ProductDetailsViewModel.getProductReviews(
    url: String,
    params: HashMap<String, Any>
) {
    // The params map goes straight to ProductReviewsFetcher together with url.
    reviewsResult.setValue(
        safeApiCall {
            ProductReviewsFetcher(
                repository,
                url, params
            )()
        }
    )
}
