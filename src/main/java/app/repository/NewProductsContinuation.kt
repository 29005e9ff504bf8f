package app.repository

import app.base.BaseRepository

/**
 * The category goes into buildParams, not into the caller's params. A connection or server failure
 * comes back as a Failure.
 */
suspend fun ProductListRepository.getNewProducts(
    tag: String,
    category: String,
    params: HashMap<String, Any>
) =
    BaseRepository.safeApiCall { api.getDashboardValueList(tag, buildParams(category), params) }
