/*
 * Invokes DefaultDataCall through safeApiCall and stores whatever it returns in
 * defaultDataLiveData.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.DefaultDataCall

suspend fun SplashViewModel.splashDefaultDataCoroutine(url: String) {
    defaultDataLiveData.apply {
        value = BaseRepository.safeApiCall { DefaultDataCall(repository, url)() }
    }
}
