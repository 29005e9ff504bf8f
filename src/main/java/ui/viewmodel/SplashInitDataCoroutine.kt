/*
 * Runs InitDataFetch through safeApiCall and stores whatever it returns in initDataLiveData.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.InitDataFetch

suspend fun SplashViewModel.splashInitDataCoroutine(url: String) {
    initDataLiveData.apply {
        value = BaseRepository.safeApiCall { InitDataFetch(repository, url).fetch() }
    }
}
