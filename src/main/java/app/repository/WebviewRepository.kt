/*
 * Holds the ApiService that WebviewPostDetailsCall uses to request post details.
 */
package app.repository

import app.network.ApiService
import base.BaseRepository

class WebviewRepository(val apiInterface: ApiService) : BaseRepository() {
}
