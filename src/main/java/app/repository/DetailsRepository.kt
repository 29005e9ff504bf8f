package app.repository

import app.dpa.android.base.AppDatabase
import app.network.ApiService
import app.network.NetworkChecker

/**
 * Only apiInterface is public, so file-level extensions can reach only it.
 */
class DetailsRepository(
    val apiInterface: ApiService,
    private val database: AppDatabase?,
    private val pagesCache: NetworkChecker?
) :
    BaseRepository()
