/*
 * Requests filters at path through the repository api, with headers from buildParams called
 * without arguments.
 */
package app.repository

class FilterListFetch(
    private val repository: ProductListRepository,
    private val path: String
) {


    suspend fun fetch() =
        repository.api.getFilters(path, repository.buildParams())


}
