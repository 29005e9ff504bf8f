package app.repository

import base.BaseRepository
import app.network.ApiService

class ProductDetailsRepository(val apiInterface: ApiService) : BaseRepository() {

    /**
     * Goes through safeApiCall; VerifyIapPurchaseCall calls apiInterface directly without it.
     */
    suspend fun callApi(url: String, params: HashMap<String, Any?>) = safeApiCall {
        apiInterface.getData(url, params)
    }
}
