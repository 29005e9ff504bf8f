/*
 * Wraps an ApiService, exposed as apiInterface, in a BaseRepository subclass.
 */
package app.repository

import app.network.ApiService
import base.BaseRepository

internal class ApiRepository constructor(val apiInterface: ApiService) : BaseRepository()
