/*
 * Loads one page of orders through safeApiCall and publishes the wrapped outcome on
 * ordersLiveData.
 */
package app.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.BaseRepository
import app.dpa.android.network.models.order.CreateOrderResponse
import app.network.Result
import app.repository.MyOrdersRepository
import app.repository.OrderDetailsFetch

/** The signed-in user's orders, newest first, as the orders address lists them. */
class OrderDetailsState(val repository: MyOrdersRepository) : ViewModel() {
  /**
   * Holds null until fetchOrders first completes.
   */
  val ordersLiveData = MutableLiveData<Result<MutableList<CreateOrderResponse>>>()

  /**
   * Assigns value directly, so the calling coroutine must run on the main thread.
   */
  suspend fun fetchOrders(url: String, token: String) {
    ordersLiveData.value = BaseRepository.safeApiCall {
      // Only page 1 is requested, with per_page set to PAGE_SIZE.
      OrderDetailsFetch(repository, url, token, hashMapOf<String, Any>("page" to 1, "per_page" to PAGE_SIZE)).fetch()
    }
  }

  companion object {
    const val PAGE_SIZE = 50
  }
}
