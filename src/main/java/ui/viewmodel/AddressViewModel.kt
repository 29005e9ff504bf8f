/*
 * Holds the profile Result that UserProfileContinuation publishes and then resets to null, so
 * observers must accept null.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.userProfile.UserProfileData
import app.network.Result
import app.repository.AddressRepository

class AddressViewModel(val repository: AddressRepository) : ViewModel() {
    val userProfileLiveData: MutableLiveData<Result<UserProfileData>?> = MutableLiveData()
}
