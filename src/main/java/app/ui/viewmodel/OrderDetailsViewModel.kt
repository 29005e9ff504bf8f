package app.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.order.CreateOrderResponse

/** The order the order details screen shows; the screen that opens it posts it here first. */
class OrderDetailsViewModel : ViewModel() {
  val orderLiveData = MutableLiveData<CreateOrderResponse>()
}
