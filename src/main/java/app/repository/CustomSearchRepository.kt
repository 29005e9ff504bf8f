package app.repository

import app.repository.base.BaseRepository

/**
 * Takes no constructor arguments and holds no ApiService or database.
 */
class CustomSearchRepository (): BaseRepository() {
}
