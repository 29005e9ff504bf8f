package ui.viewmodel

import app.base.BaseRepository
import app.repository.ChangePasswordCall

class ChangePasswordContinuation(
    private val viewModel: ProfileViewModel,
    private val url: String,
    private val accessToken: String,
    private val body: HashMap<String, String>
) {

    /**
     * The accessToken travels apart from body; the call receives url, accessToken and body.
     */
    suspend fun execute() {
        viewModel.changePasswordLiveData.value = BaseRepository.safeApiCall {
            ChangePasswordCall(viewModel.repository, url, accessToken, body)()
        }
    }
}
