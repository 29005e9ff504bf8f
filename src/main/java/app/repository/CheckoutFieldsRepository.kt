/*
 * Wraps an ApiService in the base repository; FieldEditorRepository names the same class.
 */
package app.repository

import app.base.BaseRepository
import app.network.ApiService

class CheckoutFieldsRepository(val api: ApiService) : BaseRepository()

typealias FieldEditorRepository = CheckoutFieldsRepository
