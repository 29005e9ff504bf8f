package app.repository

import app.base.BaseRepository
import app.dpa.android.base.AppDatabase
import app.network.ApiService
import app.network.NetworkChecker

/**
 * database and networkChecker may be null. PaginatedPagesFetcher then assumes online and skips caching.
 */
class CustomPageRepository(
    val apiInterface: ApiService, val database: AppDatabase?, val networkChecker: NetworkChecker?,
) : BaseRepository()

typealias PageRepository = CustomPageRepository
