package app.base

import app.dpa.android.network.ApiData
import app.dpa.android.network.response.ErrorBody
import app.network.AppConstants
import app.network.PrefsHelper
import app.network.Result
import com.google.gson.Gson
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The repositories' base: the headers every call sends, and the call runner that turns a call's
 * outcome into a Result.
 */
abstract class BaseRepository {
  /**
   * The app key and client credentials (a preview launch's own while in preview mode, else the
   * default ones), plus the token as Authorization when one is given.
   */
  fun buildParams(token: String? = null): HashMap<String, String> {
    val context = PrefsHelper.appContext
    val prefix = if (AppConstants.isPreviewMode) "ams" else "def"
    val headers = hashMapOf(
        "X-App-Key" to AppConstants.appKey,
        "X-Client-Id" to (context?.let { PrefsHelper.getPreference(it, "${prefix}_client_id") } ?: ""),
        "X-Client-Secret" to (context?.let { PrefsHelper.getPreference(it, "${prefix}_client_secret") } ?: ""),
    )
    if (!token.isNullOrEmpty()) headers["Authorization"] = token
    return headers
  }

  /** With the signed-in user's token, which the server then drops. */
  fun logoutParams() = buildParams(PrefsHelper.appContext?.let { ApiData.instance?.getLoginData(it)?.access_token })

  /** The token's headers and the reason the user gave (account deletion). */
  fun buildPair(token: String, reason: String) = buildParams(token).apply { put("reason", reason) }

  companion object {
    /**
     * Runs the call on the IO dispatcher: an HTTP error status becomes a Failure with its code and
     * parsed error body, a connection failure a network Failure, anything else (an unreadable
     * answer) a plain Failure.
     */
    suspend fun <T> safeApiCall(call: suspend () -> T): Result<T> = withContext(Dispatchers.IO) {
      try {
        Result.Success(call())
      } catch (e: CancellationException) {
        throw e
      } catch (e: HttpException) {
        val body = e.response()?.errorBody()?.string()
        Result.Failure(false, e.code(), runCatching { Gson().fromJson(body, ErrorBody::class.java) }.getOrNull())
      } catch (e: IOException) {
        Result.Failure(isNetworkError = true)
      } catch (e: Exception) {
        Result.Failure()
      }
    }
  }
}
