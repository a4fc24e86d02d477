/*
 * Outcome of a request: Success with its value, or Failure with a network flag, optional code and
 * body; Failure fits any Resource type.
 */
package core

import app.norravik.android.network.response.ErrorBody

sealed class Resource<out T> {
    data class Success<out T>(val value: T) : Resource<T>()

    data class Failure(
        val isNetworkError: Boolean,
        val errorCode: Int?,
        val errorBody: ErrorBody?
    ) : Resource<Nothing>()
}
