/*
 * Repository exposing the ApiService and inherited buildParams that DefaultDataCall reads
 * directly.
 */
package app.repository

import base.BaseRepository
import app.network.ApiService

class DefaultErrorRepository(val api: ApiService) : BaseRepository()
