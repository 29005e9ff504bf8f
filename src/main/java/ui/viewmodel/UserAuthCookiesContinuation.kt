/*
 * Fetches auth cookies with a token and, only on success, saves them as JSON through the shared
 * ApiData instance; any other result is dropped, not posted.
 */
package ui.viewmodel

import android.app.Application
import app.base.BaseRepository.Companion.safeApiCall
import app.dpa.android.network.ApiData
import app.network.Result
import app.repository.UserAuthCookiesFetch
import com.google.gson.Gson

suspend fun UserAuthViewModel.getUserAuthCookies(
    url: String,
    token: String
) {
    val result = safeApiCall { UserAuthCookiesFetch(repository, url, token).fetch() }
    if (result is Result.Success) {
        // create the shared ApiData instance on first use
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        // The !! relies on the block above having just set instance when it was null.
        ApiData.instance!!.saveCookies(application, Gson().toJson(result.value))
    }
}
