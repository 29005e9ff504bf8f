package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall
import app.repository.UserLoginRequester

suspend fun UserAuthViewModel.performLogin(
    url: String,
    loginDetail: HashMap<String, String>
) {
    // loginDetail goes to UserLoginRequester as given, together with the url.
    loginResult.setValue(
        safeApiCall {
            UserLoginRequester(
                repository,
                url,
                loginDetail
            )()
        }
    )
}
