package ui.viewmodel

import app.base.BaseRepository
import app.repository.ChangePasswordCall

class ChangePasswordContinuation(
    private val viewModel: ProfileViewModel,
    private val token: String,
    private val oldPassword: String,
    private val body: HashMap<String, String>
) {

    /**
     * The old password travels apart from body; the call receives token, old password and body.
     */
    suspend fun execute() {
        viewModel.changePasswordLiveData.value = BaseRepository.safeApiCall {
            ChangePasswordCall(viewModel.repository, token, oldPassword, body)()
        }
    }
}
