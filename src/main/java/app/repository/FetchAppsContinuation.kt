package app.repository

import app.network.ApiService
import app.repository.base.BaseRepository
import okhttp3.ResponseBody
import java.util.HashMap

class MyAppsRepository(val api: ApiService) : BaseRepository() {


    suspend fun fetchApps(queryParams: HashMap<String, Any>): ResponseBody {
        // Uses buildQueryParams, not buildParams, and passes the caller's map second.
        return api.registerApp(buildQueryParams(), queryParams)
    }
}
