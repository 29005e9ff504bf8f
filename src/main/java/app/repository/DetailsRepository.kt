package app.repository

import app.base.BaseRepository
import app.dpa.android.base.AppDatabase
import app.network.ApiService
import app.network.NetworkChecker

/**
 * Public members, so file-level extensions and the fetchers can reach them.
 */
class DetailsRepository(
    val apiInterface: ApiService,
    val database: AppDatabase?,
    val networkChecker: NetworkChecker?
) :
    BaseRepository()
