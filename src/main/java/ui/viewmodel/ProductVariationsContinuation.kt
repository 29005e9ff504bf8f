/*
 * Requests a product's variations by url and posts whatever safeApiCall returns to
 * variationsResult.
 */
package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall
import app.repository.getProductVariations

suspend fun ProductDetailsViewModel.getProductVariations(
    url: String
) {
    variationsResult.setValue(
        safeApiCall {
            repository.getProductVariations(
                url
            )
        }
    )
}
