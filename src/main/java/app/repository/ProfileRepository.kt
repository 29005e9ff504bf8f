/*
 * Wraps an ApiService in the app's base repository class.
 */
package app.repository

import app.base.BaseRepository
import app.network.ApiService

class ProfileRepository(val api: ApiService) : BaseRepository()
