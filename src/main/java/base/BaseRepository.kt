/*
 * Wraps network calls so callers receive a Resource instead of an exception. safeApiCall runs the
 * call on the IO dispatcher and turns every thrown Throwable into a Resource.Failure. Only a
 * SocketTimeoutException sets the first argument to true.
 */
package base

import app.norravik.android.network.response.ErrorBody

import com.google.gson.Gson

import core.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import logging.AppLogger

import retrofit2.HttpException

import java.net.SocketTimeoutException

abstract class BaseRepository {
    companion object {
        /**
         * An HttpException yields its status code and the error body parsed with Gson as
         * ErrorBody, for example a 404 becomes Failure(false, 404, parsed body). If parsing
         * throws, the failure carries neither code nor body.
         */
        suspend fun<T> safeApiCall(apiCall: suspend () -> T): Resource<T> {
            return withContext(Dispatchers.IO) {
                try {
                    Resource.Success(apiCall.invoke())
                }catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    when (throwable) {
                        is HttpException -> {
                            try {
                                val gson = Gson()
                                val feedback =
                                    gson.fromJson(
                                        throwable.response()?.errorBody()?.charStream(),
                                        ErrorBody::class.java
                                    )
                                Resource.Failure(false, throwable.code(), feedback)
                            }catch (throwable: java.lang.Exception) {
                                AppLogger.log("----->",throwable.toString())
                                Resource.Failure(false, null, null)
                            }
                        }
                        is SocketTimeoutException -> Resource.Failure(true, null, null)
                        else -> {
                            AppLogger.log("------->",throwable.toString())
                            Resource.Failure(false, null, null)
                        }
                    }
                }
            }
        }
    }
}
