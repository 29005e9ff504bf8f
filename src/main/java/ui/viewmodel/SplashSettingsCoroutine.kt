/*
 * Invokes AppSettingsCall through safeApiCall and stores whatever it returns in settingsLiveData.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.AppSettingsCall

suspend fun SplashViewModel.splashSettingsCoroutine(url: String) {
    settingsLiveData.apply {
        value = BaseRepository.safeApiCall { AppSettingsCall(repository, url)() }
    }
}
