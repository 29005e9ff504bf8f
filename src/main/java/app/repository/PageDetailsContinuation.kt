package app.repository

suspend fun WebviewRepository.getPageDetails(url: String, include: String, pageTitle: String): Any {
    // The shared values and query go out as separate maps.
    val params: HashMap<String, String> = buildParams()
    val query = LinkedHashMap<String, String>()
    query["include[]"] = include
    query["page_id"] = include
    // query keeps insertion order. page_title is added only for a non-empty pageTitle.
    if (pageTitle.isNotEmpty()) {
        query["page_title"] = pageTitle
    }
    return apiInterface.getPageDetail(url, params, query)
}
