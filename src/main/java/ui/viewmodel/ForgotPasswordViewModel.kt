/*
 * Holds the forgot-password request's result for the screen to observe. The type is nullable, so
 * observers must handle null as well as a Result.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.forgotPassword.ForgotPasswordData
import app.network.Result
import app.repository.ForgotPasswordRepository

class ForgotPasswordViewModel(val repository: ForgotPasswordRepository) : ViewModel() {
  val forgotPasswordLiveData = MutableLiveData<Result<ForgotPasswordData>?>()
}
