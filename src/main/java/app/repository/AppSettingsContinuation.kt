package app.repository

import app.network.ApiService
import app.repository.base.BaseRepository

class DefaultErrorRepository(val api: ApiService) : BaseRepository() {


    /**
     * key is passed first, ahead of the common parameters from buildParams.
     */
    suspend fun getAppSettings(key: String): BaseSettingsModel {
        return api.getSettings(key, buildParams())
    }
}
