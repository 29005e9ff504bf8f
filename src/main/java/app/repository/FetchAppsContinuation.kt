/*
 * Fetches the user's apps through getUserApps and returns the raw Retrofit Response, so the caller
 * must check the status and body itself.
 */
package app.repository

import app.network.ApiService
import app.repository.base.BaseRepository
import app.dpa.android.network.response.AllAppsResponse
import retrofit2.Response
import java.util.HashMap

class MyAppsRepository(val api: ApiService) : BaseRepository() {


    suspend fun fetchApps(queryParams: HashMap<String, Any>): Response<AllAppsResponse> {
        // The caller's map goes second, after the headers.
        return api.getUserApps(buildParams(), queryParams)
    }
}
