package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall

suspend fun UserAuthViewModel.getUserProfile(
    url: String,
    accessToken: String
) {
    // Url and accessToken both go into the request; the null reset below runs only after this call
    // returns.
    userProfileResult.setValue(
        safeApiCall {
            app.repository.UserProfileFetcher(
                repository,
                url,
                accessToken
            )()
        }
    )
    // reset the result after handing it out
    userProfileResult.setValue(null)
}
