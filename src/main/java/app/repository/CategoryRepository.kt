package app.repository

import android.content.SharedPreferences
import app.base.BaseRepository
import app.dpa.android.network.ApiData
import app.network.ApiService

/** preferences and store are the app's preferences and ApiData, for screens that hand them over. */
class CategoryRepository(
    val api: ApiService,
    val preferences: SharedPreferences? = null,
    val store: ApiData? = null,
) : BaseRepository()
