/*
 * Wraps an ApiService for extension calls; LoginRepository names the same class.
 */
package app.repository

import app.base.BaseRepository
import app.network.ApiService

class AdditionalFieldRepository(
    val apiInterface: ApiService,
) : BaseRepository()

typealias LoginRepository = AdditionalFieldRepository
