package ui.viewmodel

import app.base.BaseRepository
import app.repository.ProductDetailsFetcher

/**
 * Posts details for url to productResult, failures included.
 */
suspend fun ProductDetailsViewModel.getProductDetails(
    url: String
) {
    val result = BaseRepository.safeApiCall { ProductDetailsFetcher(repository, url)() }
    productResult.value = result
}
