/*
 * Wraps a call outcome as either a typed value or failure details with optional code.
 */
package app.network

import app.dpa.android.network.response.ErrorBody

sealed class Result<out T> {
    data class Success<out T>(val value: T) : Result<T>()
    data class Failure(val isNetworkError: Boolean=false, val errorCode: Int?=null, val errorBody: ErrorBody?=null) : Result<Nothing>()
}
