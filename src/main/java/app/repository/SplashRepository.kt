package app.repository

import common.BaseRepository
import app.network.ApiService

/**
 * Supplies the api for InitDataFetch and is passed to BaseRepository.buildHeaders.
 */
typealias SplashRepository = DefaultErrorRepository
