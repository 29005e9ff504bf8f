package app.repository

import common.BaseRepository
import app.network.ApiService

/**
 * Supplies the api and the headers for OrderDetailsFetch.
 */
class MyOrdersRepository(
    val api: ApiService
) : BaseRepository()
