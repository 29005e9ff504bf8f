/*
 * Keeps an ApiService reachable as apiInterface on top of BaseRepository.
 */
package app.repository

import app.network.ApiService
import base.BaseRepository

internal class ApiServiceRepository constructor(val apiInterface: ApiService) : BaseRepository()
