/*
 * Holds LiveData results for user verification, login, social login and profile requests backed by
 * CartApiRepository. submitRequest starts submitRequestCoroutine in viewModelScope, so pending
 * work is cancelled once the view model is cleared.
 */
package ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dpa.android.network.models.login.LoginData
import app.dpa.android.network.models.login.VerifyUserData
import app.dpa.android.network.models.userProfile.UserProfileData
import app.network.Result
import app.repository.CartApiRepository
import kotlinx.coroutines.launch

class UserAuthViewModel(val repository: CartApiRepository,val application: Application) : ViewModel() {

    val verifyUserResult = MutableLiveData<Result<VerifyUserData>>()
    val loginResult = MutableLiveData<Result<LoginData>>()
    val socialLoginResult = MutableLiveData<Result<LoginData>>()
    val userProfileResult = MutableLiveData<Result<UserProfileData>>()
    /**
     * Returns at once; the request runs later on viewModelScope's main dispatcher, and its outcome
     * reaches observers only through LiveData.
     */
    fun submitRequest(url : String ,request : HashMap<String,Any>){
        viewModelScope.launch {
            submitRequestCoroutine(url,request)
        }
    }
}
