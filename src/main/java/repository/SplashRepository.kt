/*
 * Serves the splash screen's data needs: updateBookmarkLocally writes the local bookmark table off
 * the main thread, and the extension functions build suspend lambdas for the API that send only
 * when invoked. tokenRequest and settingsRequest also store their results in Session and APIData
 * when the call succeeds.
 */
package repository

import app.norravik.android.base.AppDatabase
import app.norravik.android.network.APIData
import app.norravik.android.network.response.BookmarksResponse
import app.norravik.android.network.response.PostResponse
import app.norravik.android.network.response.TokenResponse
import app.norravik.android.network.response.settingsResponse.SettingsResponse
import base.BaseRepository
import config.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiService
import session.Session

class SplashRepository(val api: ApiService, private val database: AppDatabase) : BaseRepository() {
    suspend fun updateBookmarkLocally(bookmarkIds: ArrayList<String>, removedIds: ArrayList<String>) =
        withContext(Dispatchers.IO) {
            // Saves run before deletes, so an id in both lists ends up removed.
            database.saveBookmarks(bookmarkIds)
            database.deleteBookmarks(removedIds)
        }
}

fun SplashRepository.tokenRequest(): suspend () -> TokenResponse = {
    api.token(
        mapOf(
            "grant_type" to "client_credentials",
            "client_id" to ApiConfig.clientId,
            "client_secret" to ApiConfig.clientSecret
        )
    ).also {
        // Set only after a successful response; a failed request leaves the previous values.
        Session.tokenType = it.token_type
        Session.accessToken = it.access_token
    }
}

fun SplashRepository.settingsRequest(key: String): suspend () -> SettingsResponse = {
    api.settings(key).also {
        (APIData.instance ?: APIData().also { data -> APIData.instance = data }).settingsResponse = it
    }
}

fun SplashRepository.postDetailsRequest(postId: String, authToken: String): suspend () -> PostResponse =
    { api.postDetails(postId, "Bearer $authToken") }

fun SplashRepository.removeBookmarkRequest(
    userId: String,
    bookmarkId: String,
    bookmarkMap: HashMap<String, ArrayList<String>>
): suspend () -> BookmarksResponse =
    { api.removeBookmark(userId, mapOf("bookmark_id" to bookmarkId, "bookmarks" to bookmarkMap)) }
