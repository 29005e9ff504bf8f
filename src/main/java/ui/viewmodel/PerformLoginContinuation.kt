package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall
import app.repository.UserLoginRequester

suspend fun UserAuthViewModel.performLogin(
    locale: String,
    loginDetail: HashMap<String, String>
) {
    // loginDetail goes to UserLoginRequester as given, together with the locale.
    loginResult.setValue(
        safeApiCall {
            UserLoginRequester(
                repository,
                locale,
                loginDetail
            )()
        }
    )
}
