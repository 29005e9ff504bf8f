package ui.viewmodel

import app.base.BaseRepository
import app.repository.ProductDetailsFetcher

/**
 * Posts details for productId to productResult, failures included.
 */
suspend fun ProductDetailsViewModel.getProductDetails(
    productId: String
) {
    val result = BaseRepository.safeApiCall { ProductDetailsFetcher(repository, productId)() }
    productResult.value = result
}
