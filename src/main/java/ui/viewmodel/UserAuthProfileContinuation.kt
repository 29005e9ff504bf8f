package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall

suspend fun UserAuthViewModel.getUserProfile(
    token: String,
    locale: String
) {
    // Token and locale both go into the request; the null reset below runs only after this call
    // returns.
    userProfileResult.setValue(
        safeApiCall {
            app.repository.UserProfileFetcher(
                repository,
                token,
                locale
            )()
        }
    )
    // reset the result after handing it out
    userProfileResult.setValue(null)
}
