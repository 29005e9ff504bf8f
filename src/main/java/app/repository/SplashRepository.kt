package app.repository

import common.BaseRepository
import app.network.ApiService

/**
 * Supplies the api and the headers for InitDataFetch.
 */
typealias SplashRepository = DefaultErrorRepository
