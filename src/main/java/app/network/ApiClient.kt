package app.network

import android.content.Context
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the app's ApiService: Retrofit with Gson, based at PrefsHelper.adminApiUrl. */
object ApiClient {
  fun create(context: Context): ApiService {
    PrefsHelper.appContext = context.applicationContext
    return Retrofit.Builder()
        .baseUrl(PrefsHelper.adminApiUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
  }
}
