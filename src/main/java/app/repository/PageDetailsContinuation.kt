package app.repository

suspend fun WebviewRepository.getPageDetails(tag: String, include: String, type: String): Any {
    // The shared values and params2 go out as separate maps.
    val params: HashMap<String, String> = buildParams()
    val params2 = LinkedHashMap<String, String>()
    params2["include[]"] = include
    params2["page_id"] = include
    // params2 keeps insertion order. page_title is added only for a non-empty type.
    if (type.isNotEmpty()) {
        params2["page_title"] = type
    }
    return apiInterface.getPageDetail(tag, params, params2)
}
