package app.repository

import common.BaseRepository

class FilterListFetch(
    private val repository: ProductListRepository,
    private val path: String
) {


    /**
     * Filters are requested with headers built without a token.
     */
    suspend fun fetch() =
        repository.api.getFilters(path, BaseRepository.buildHeaders(repository, null, 3))


}
