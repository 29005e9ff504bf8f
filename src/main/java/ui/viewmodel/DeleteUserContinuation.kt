/*
 * Sends DeleteUserCall with url, accessToken and reason, and publishes the Result in
 * deleteUserLiveData; setting value requires the main thread.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.DeleteUserCall

class DeleteUserContinuation(
    private val viewModel: ProfileViewModel,
    private val url: String,
    private val accessToken: String,
    private val reason: String
) {

    suspend fun execute() {
        viewModel.deleteUserLiveData.value = BaseRepository.safeApiCall {
            DeleteUserCall(viewModel.repository, url, accessToken, reason)()
        }
    }
}
