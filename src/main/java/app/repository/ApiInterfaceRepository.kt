/*
 * Holds an ApiService as apiInterface, alongside whatever BaseRepository provides.
 */
package app.repository

import app.network.ApiService
import base.BaseRepository

internal class ApiInterfaceRepository constructor(val apiInterface: ApiService) : BaseRepository()
