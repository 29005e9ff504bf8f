package ui.viewmodel

import app.base.BaseRepository
import app.repository.ForgotPasswordCall

class ForgotPasswordContinuation(private val viewModel: ForgotPasswordViewModel,
                                 private val email:String,
                                 private val storeId:String
) {

    suspend fun execute() {
        viewModel.forgotPasswordLiveData.value = BaseRepository.safeApiCall {
            ForgotPasswordCall(viewModel.repository , email,storeId)()
        }
        // Reset right after delivery so an observer that re-attaches does not replay the previous
        // result.
        viewModel.forgotPasswordLiveData.value= null
    }
}
