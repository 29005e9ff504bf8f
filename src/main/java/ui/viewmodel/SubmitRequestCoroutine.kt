package ui.viewmodel

import app.base.BaseRepository
import app.repository.registerUser

/** Sends a sign-up (or social sign-in) form; the result goes to socialLoginResult. */
suspend fun UserAuthViewModel.submitRequestCoroutine(url: String, request: HashMap<String, Any>) {
  socialLoginResult.value = BaseRepository.safeApiCall { repository.registerUser(url, request) }
}
