package ui.viewmodel

import app.base.safeApiCall
import app.repository.UserLoginRequester

suspend fun LoginViewModel.performLogin(
    locale: String,
    loginDetail: HashMap<String, String>
) {
    // loginDetail goes to UserLoginRequester as given, together with the locale.
    loginResult.i(
        safeApiCall(
            UserLoginRequester(
                repository,
                locale,
                loginDetail
            )
        )
    )
}
