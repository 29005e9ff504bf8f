/*
 * Fetches the profile via UserProfileCall with url and token, publishes the Result, then resets it
 * to null so only already-active observers receive it.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.UserProfileCall

class UserProfileContinuation(
    private val viewModel: AddressViewModel,
    private val url: String,
    private val token: String
) {
    suspend fun execute() {
        viewModel.userProfileLiveData.value = BaseRepository.safeApiCall {
            UserProfileCall(
                viewModel.repository, url, token)()
        }
        viewModel.userProfileLiveData.value = null
    }

}
