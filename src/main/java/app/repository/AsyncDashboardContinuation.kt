package app.repository

import okhttp3.ResponseBody

suspend fun DefaultErrorRepository.getAsyncDashboard(token: String): ResponseBody {
    // Returns the raw ResponseBody unparsed, so the caller must close it.
    return api.getDashboard(token, buildParams())
}
