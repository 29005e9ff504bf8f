package app.repository

/**
 * This never returns normally, so callers must catch the NullPointerException.
 */
suspend fun CustomSearchRepository.fetchCustomSearchData(
    searchQuery: String,
    queryParams: HashMap<String, Any>
) {
    buildParams()
    // this repository has no API to call, so the request always fails
    throw NullPointerException()
}
