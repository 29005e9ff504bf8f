/*
 * Holds the result of creating an order from the product list, a Result that observers use to tell
 * success from failure.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.order.CreateOrderResponse
import app.network.Result
import app.repository.ProductListRepository

class ProductListViewModel(val repository: ProductListRepository) : ViewModel() {
  val createOrderLiveData = MutableLiveData<Result<CreateOrderResponse>>()
}
