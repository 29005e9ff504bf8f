package app.repository

import common.BaseRepository
import app.network.ApiService

/**
 * Supplies the api for OrderDetailsFetch and is passed to BaseRepository.buildHeaders.
 */
class MyOrdersRepository(
    val api: ApiService
) : BaseRepository()
