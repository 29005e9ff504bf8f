package app.repository

/**
 * The category goes into buildParams, not into the caller's params.
 */
suspend fun ProductListRepository.getNewProducts(
    tag: String,
    category: String,
    params: HashMap<String, Any>
) =
    api.getDashboardValueList(tag, buildParams(category), params)
