package app.repository

import base.BaseRepository
import app.dpa.android.base.AppDatabase
import app.network.ApiService

/**
 * database is optional and mutable; the methods here only call the API.
 */
class ProductDetailsRepository(val api: ApiService, var database: AppDatabase? = null) : BaseRepository() {

    /**
     * Goes through safeApiCall; VerifyIapPurchaseCall calls api directly without it.
     */
    suspend fun callApi(url: String, params: HashMap<String, Any>) = safeApiCall {
        api.getDashboardValueList(url, buildParams(), params)
    }

    /** One page of a product's reviews; the query holds product_id, page and per_page. */
    suspend fun getReviews(url: String, query: HashMap<String, Any>) = ProductReviewsFetcher(this, url, query)()
}
