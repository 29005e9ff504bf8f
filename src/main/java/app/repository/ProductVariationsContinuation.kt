package app.repository

import app.dpa.android.base.AppDatabase
import app.network.ApiService
import app.repository.base.BaseRepository
import okhttp3.ResponseBody

/**
 * database is optional and mutable; the methods here only call the API.
 */
class ProductDetailsRepository(val api: ApiService, var database: AppDatabase? = null) : BaseRepository() {

    suspend fun getProductVariations(productId: String): ResponseBody {
        return api.getVariations(
            productId = productId,
            params = buildParams()
        )
    }

}
