/*
 * Tests SplashViewModel's token, settings, post and bookmark calls against the stub server, and
 * its local bookmark update against the app database. LiveData results are read with awaitNext.
 * The bookmark tests instead wait with idleUntil, on a callback list or on the returned job. Calls
 * that send Session.accessToken need loadToken to run first, since that is where it stores the
 * token.
 */
package viewmodel

import app.norravik.android.base.AppDatabase
import app.norravik.android.network.APIData
import base.RepositoryViewModelFactory
import config.ApiConfig
import core.Resource
import network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.SplashRepository
import session.Session
import support.awaitNext
import support.idleUntil
import support.useStubServer

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private lateinit var viewModel: SplashViewModel
    private val database get() = AppDatabase.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        useStubServer()
        viewModel = RepositoryViewModelFactory(SplashRepository(ApiClient.api(), database)).create(SplashViewModel::class.java)
    }

    @Test
    fun tokenFillsSession() {
        val ok = viewModel.tokenResult.awaitNext { viewModel.loadToken() } as Resource.Success
        assertEquals(listOf("Bearer", ok.value.access_token), listOf(Session.tokenType, Session.accessToken))
        // A secret that does not match the client's makes the token call fail with 401.
        ApiConfig.clientSecret = "wrong"
        val bad = viewModel.tokenResult.awaitNext { viewModel.loadToken() }
        assertEquals(401, (bad as Resource.Failure).errorCode)
    }

    @Test
    fun settingsGoToApiData() {
        // The returned settings must also be the ones now held on APIData's shared instance.
        val ok = viewModel.settingsResult.awaitNext { viewModel.loadSettings("norravik-app") } as Resource.Success
        assertEquals(ok.value, APIData.instance!!.settingsResponse)
        assertEquals("en_US", ok.value.general1?.default_language)
        val unknown = viewModel.settingsResult.awaitNext { viewModel.loadSettings("other-app") }
        assertEquals(404, (unknown as Resource.Failure).errorCode)
    }

    @Test
    fun postDetails() {
        viewModel.tokenResult.awaitNext { viewModel.loadToken() }
        val ok = viewModel.postDetailsResult.awaitNext { viewModel.loadPostDetails("1", Session.accessToken) }
        assertEquals("Welcome", (ok as Resource.Success).value.title)
        // The server checks the token before the id, so this 404 also shows the token was
        // accepted.
        val missing = viewModel.postDetailsResult.awaitNext { viewModel.loadPostDetails("99", Session.accessToken) }
        assertEquals(404, (missing as Resource.Failure).errorCode)
    }

    @Test
    fun removeBookmarkOneAtATime() {
        val results = ArrayList<Boolean>()
        val bookmarks = hashMapOf("posts" to arrayListOf("1", "2"))
        // While a removal is in progress, a new one is refused at once: false reaches the callback
        // with no waiting.
        viewModel.removingBookmark = true
        viewModel.removeBookmark("u1", "1", bookmarks) { results += it }
        assertEquals(listOf(false), results)
        viewModel.removingBookmark = false
        viewModel.removeBookmark("u1", "1", bookmarks) { results += it }
        idleUntil { results.size == 2 }
        // The repeat finds the bookmark already removed on the server and reports false.
        viewModel.removeBookmark("u1", "1", bookmarks) { results += it }
        idleUntil { results.size == 3 }
        assertEquals(listOf(false, true, false), results)
    }

    @Test
    fun updateBookmarksLocally() {
        // Of "1", "2" and "3", the ids in the second list are expected to be left out, so only "1"
        // and "3" are saved.
        val job = viewModel.updateBookmarkLocally(arrayListOf("1", "2", "3"), arrayListOf("2"))
        idleUntil { job.isCompleted }
        val ids = database.readableDatabase.rawQuery("SELECT id FROM bookmarks ORDER BY id", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
        }
        assertEquals(listOf("1", "3"), ids)
    }
}
