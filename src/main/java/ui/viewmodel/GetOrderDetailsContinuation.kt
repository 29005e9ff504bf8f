/*
 * Fetches order details via PaymentsOrderDetailsCall and publishes the Result in
 * orderDetailsLiveData; the value is never cleared, so an observer attaching later still receives
 * it.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.dpa.android.network.models.order.GetOrderDetails
import app.repository.PaymentsOrderDetailsCall

class GetOrderDetailsContinuation(private val viewModel: PaymentsViewModel,
                                  private val url:String,
                                  private val details: GetOrderDetails) {

    suspend fun execute() {
        viewModel.orderDetailsLiveData.value= BaseRepository.safeApiCall {
                PaymentsOrderDetailsCall(viewModel.repository,url, details)()
        }
    }
}
