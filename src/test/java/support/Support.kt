/*
 * Test helpers shared across suites: one lazily started ApiServer, a setup that points ApiConfig
 * at a server, and looper-driven waits for conditions and LiveData values. The waits poll the main
 * looper, so work that background calls post to the main thread gets run.
 */
package support

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import config.ApiConfig
import org.robolectric.Shadows.shadowOf
import server.ApiServer

/**
 * Started on first use, then reused by every caller.
 */
val stubServer: ApiServer by lazy { ApiServer().start() }

/**
 * Points ApiConfig at a stub API server, with the client credentials its data holds.
 */
fun useStubServer(server: ApiServer = stubServer): ApiServer {
    ApiConfig.apiBaseUrl = server.url + "api/"
    ApiConfig.adminApiUrl = server.url + "admin/"
    ApiConfig.clientId = "norravik-app"
    ApiConfig.clientSecret = "norravik-secret"
    return server
}

/**
 * Runs the main looper until condition holds, for up to five seconds.
 */
fun idleUntil(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met in time")
}

fun <T> LiveData<T>.await(): T {
    // Returns once the value is non-null; otherwise fails when idleUntil runs out.
    idleUntil { value != null }
    return value!!
}

/**
 * Clears the value, runs start, and waits for the value it brings.
 */
fun <T> MutableLiveData<T>.awaitNext(start: () -> Unit): T {
    // Clearing first keeps await from returning a value left over from an earlier call.
    value = null
    start()
    return await()
}
