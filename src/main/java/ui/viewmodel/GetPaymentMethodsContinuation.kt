/*
 * Loads payment methods through PaymentMethodsCall and keeps the Result in paymentMethodsLiveData,
 * where later observers still receive it.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.PaymentMethodsCall

class GetPaymentMethodsContinuation(private val viewModel: PaymentsViewModel,
                                    private val url:String) {

    suspend fun execute() {
        viewModel.paymentMethodsLiveData.value= BaseRepository.safeApiCall {
            PaymentMethodsCall(viewModel.repository,url)()
        }
    }

}
