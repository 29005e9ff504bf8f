package app.repository

import app.network.ApiService
import app.repository.base.BaseRepository
import app.dpa.android.network.models.settings.SettingsData

/**
 * url is passed first, ahead of the common parameters from buildParams.
 */
suspend fun DefaultErrorRepository.getAppSettings(url: String): SettingsData {
    return api.getSettings(url, buildParams())
}
