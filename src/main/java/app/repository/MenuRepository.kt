package app.repository

import app.dpa.android.base.AppDatabase
import app.network.ApiService
import app.network.NetworkChecker
import app.repository.base.BaseRepository

/**
 * database and networkChecker may be null; getMenuData then skips the database or treats the device
 * as online.
 */
class MenuRepository (val api: ApiService, val database: AppDatabase?, val networkChecker: NetworkChecker?) : BaseRepository() {
}
