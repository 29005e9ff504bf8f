package app.repository

import app.network.ApiService
import app.repository.base.BaseRepository

/**
 * Runs the app's custom search (products, posts and pages) at url.
 */
class CustomSearchRepository (val api: ApiService, val url: String): BaseRepository() {
}
