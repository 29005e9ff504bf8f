package ui.viewmodel

import app.base.BaseRepository
import app.repository.DeleteUserCall

class DeleteUserContinuation(
    private val viewModel: ProfileViewModel,
    private val token: String,
    private val userId: String,
    private val reason: String
) {

    suspend fun execute() {
        // The result stays in deleteUserLiveData; nothing here clears it afterwards.
        viewModel.deleteUserLiveData.value = BaseRepository.safeApiCall {
            DeleteUserCall(viewModel.repository, token, userId, reason)()
        }
    }
}
