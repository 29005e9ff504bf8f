package app.repository

import app.base.BaseRepository

/**
 * The token goes into buildParams, not into the caller's params. A connection or server failure
 * comes back as a Failure.
 */
suspend fun ProductListRepository.getNewProducts(
    url: String,
    token: String,
    params: HashMap<String, Any>
) =
    BaseRepository.safeApiCall { api.getDashboardValueList(url, buildParams(token), params) }
