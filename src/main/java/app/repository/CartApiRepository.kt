/*
 * Gives AdditionalFieldRepository a second name, so callers can refer to it as CartApiRepository.
 */
package app.repository

import app.network.ApiService
import app.repository.base.BaseRepository

typealias CartApiRepository = AdditionalFieldRepository
