/*
 * Holds the payment screens' results for observers, each wrapped in Result: the created order, the
 * order's details as raw JSON left for the screen to read, and the list of payment methods.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.order.CreateOrderResponse
import app.dpa.android.network.models.payments.PaymentMethodResponse
import app.network.Result
import app.repository.PaymentsRepository
import com.google.gson.JsonElement

class PaymentsViewModel(val repository: PaymentsRepository) : ViewModel() {
  val createOrderLiveData = MutableLiveData<Result<CreateOrderResponse>>()
  val orderDetailsLiveData = MutableLiveData<Result<JsonElement>>()
  val paymentMethodsLiveData = MutableLiveData<Result<MutableList<PaymentMethodResponse>>>()
}
