/*
 * Runs CreateOrderFetch through safeApiCall and stores whatever it returns in createOrderLiveData,
 * which needs the main thread.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.CreateOrderFetch
import java.util.HashMap

suspend fun ProductListViewModel.createOrderCoroutine(url: String, token: String, orderParams: HashMap<String, Any>) {
    createOrderLiveData.apply {
        value = BaseRepository.safeApiCall { CreateOrderFetch(repository, url, token, orderParams).fetch() }
    }
}
