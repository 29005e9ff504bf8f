/*
 * Fetches the VariationsData at url, sending buildParams() with no user token, unlike the wishlist
 * removal call.
 */
package app.repository

import app.dpa.android.base.AppDatabase
import app.network.ApiService
import app.repository.base.BaseRepository
import app.dpa.android.network.models.variations.VariationsData

suspend fun ProductDetailsRepository.getProductVariations(url: String): VariationsData {
    return api.getVariations(
        url = url,
        headers = buildParams()
    )
}
