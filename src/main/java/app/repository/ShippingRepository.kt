/*
 * Holds the ApiService that the shipping extension functions call through apiInterface.
 */
package app.repository

import app.network.ApiService
import app.repository.base.BaseRepository

class ShippingRepository(val apiInterface: ApiService) : BaseRepository() {
}
