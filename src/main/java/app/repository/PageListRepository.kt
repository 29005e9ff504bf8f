/*
 * Holds the API, optional database and network checker that getPaginatedPages uses for offline
 * caching.
 */
package app.repository

import app.base.BaseRepository
import app.dpa.android.base.AppDatabase
import app.network.ApiService
import app.network.NetworkChecker

class PageListRepository(
    val api: ApiService,
    val database: AppDatabase?,
    val networkChecker: NetworkChecker?
) :
    BaseRepository()
