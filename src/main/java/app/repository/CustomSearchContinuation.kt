package app.repository

import com.google.gson.JsonElement

/**
 * One page of the custom search for searchQuery, with queryParams (page, per_page) sent along; a
 * connection or server failure throws.
 */
suspend fun CustomSearchRepository.fetchCustomSearchData(
    searchQuery: String,
    queryParams: HashMap<String, Any>
): JsonElement {
    val headers = buildParams()
    queryParams["search"] = searchQuery
    return api.getJsonData(url, headers, queryParams)
}
