package ui.viewmodel

import app.base.BaseRepository
import app.repository.UserProfileCall

class UserProfileContinuation(
    private val viewModel: AddressViewModel,
    private val accessToken: String,
    private val userId: String
) {
    suspend fun execute() {
        viewModel.userProfileLiveData.value = BaseRepository.safeApiCall {
            UserProfileCall(
                viewModel.repository, accessToken, userId)()
        }
        // Clearing right after delivery means observers attaching later see null, not a stale
        // profile.
        viewModel.userProfileLiveData.value = null
    }

}
