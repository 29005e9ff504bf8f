/*
 * Holds the result of the shipping methods load, a Result wrapping the mutable list of methods,
 * for the shipping screen to observe.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.shipping.ShippingMethodResponse
import app.network.Result
import app.repository.ShippingRepository

class ShippingViewModel(val repository: ShippingRepository) : ViewModel() {
  val shippingMethods = MutableLiveData<Result<MutableList<ShippingMethodResponse>>>()
}
