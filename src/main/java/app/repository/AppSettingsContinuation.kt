package app.repository

import app.network.ApiService
import app.repository.base.BaseRepository
import app.dpa.android.network.models.settings.SettingsData

/**
 * key is passed first, ahead of the common parameters from buildParams.
 */
suspend fun DefaultErrorRepository.getAppSettings(key: String): SettingsData {
    return api.getSettings(key, buildParams())
}
