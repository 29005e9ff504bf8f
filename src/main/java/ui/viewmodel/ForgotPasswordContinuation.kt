/*
 * Publishes the ForgotPasswordCall Result for the email address, then clears it.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.ForgotPasswordCall

class ForgotPasswordContinuation(private val viewModel: ForgotPasswordViewModel,
                                 private val url:String,
                                 private val emailAddress:String
) {

    suspend fun execute() {
        viewModel.forgotPasswordLiveData.value = BaseRepository.safeApiCall {
            ForgotPasswordCall(viewModel.repository , url,emailAddress)()
        }
        // Active observers got the Result synchronously; an observer attaching later sees null,
        // not a stale result.
        viewModel.forgotPasswordLiveData.value= null
    }
}
