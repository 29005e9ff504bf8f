/*
 * Groups the profile screens' observable state: ChangePasswordContinuation and
 * DeleteUserContinuation publish their call Results here, and five Boolean flags, each null until
 * first written, carry screen status; BooleanStatesViewModel names this same class.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.changePassword.ChangePasswordData
import app.dpa.android.network.models.userProfile.UserProfileData
import app.network.Result
import app.repository.ProfileRepository

/**
 * The profile screens' view model: the account calls' results and the screen state flags.
 */
class ProfileViewModel(val repository: ProfileRepository) : ViewModel() {

    val changePasswordLiveData = MutableLiveData<Result<ChangePasswordData>>()
    val deleteUserLiveData = MutableLiveData<Result<UserProfileData>>()

    val successFlag = MutableLiveData<Boolean>()
    val errorFlag = MutableLiveData<Boolean>()
    val loadingFlag = MutableLiveData<Boolean>()
    val refreshFlag = MutableLiveData<Boolean>()
    val emptyFlag = MutableLiveData<Boolean>()


    /**
     * Only errorFlag goes back to false; the other four flags keep whatever value they hold.
     */
    fun resetFlag() {
        errorFlag.value = false
    }
}

typealias BooleanStatesViewModel = ProfileViewModel
