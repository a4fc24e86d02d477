/*
 * Tests the admin view model's logout and paging, both view-model factories and SignalViewModel
 * under Robolectric against the stub server. Logout first runs the splash token load so Session
 * holds a token to send. The paging test feeds AdminViewModel's stateFlow into a bare
 * PagingDataPresenter and waits on its size with idleUntil.
 */
package viewmodel

import androidx.lifecycle.*
import androidx.paging.*
import app.norravik.android.base.AppDatabase
import base.*
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import network.ApiClient
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import query.AdminQueryFactory
import repository.*
import session.Session
import support.*

@RunWith(RobolectricTestRunner::class)
class AdminTest {
    @Before fun server() { useStubServer() }

    // A new ViewModelStore per call means the factory f always creates the view model, so no
    // cached instance is ever returned.
    private fun <T : ViewModel> get(f: ViewModelProvider.Factory, c: Class<T>) = ViewModelProvider(ViewModelStore(), f)[c]
    private fun admin() = get(ViewModelFactory(ApiClient.adminApi()), AdminViewModel::class.java)
    private fun splash() = SplashRepository(ApiClient.api(), AppDatabase.getInstance(RuntimeEnvironment.getApplication()))

    @Test fun logoutSendsSessionToken() {
        get(RepositoryViewModelFactory(splash()), SplashViewModel::class.java).apply { loadToken() }.tokenResult.await()
        val vm = admin()
        vm.logout()
        assertEquals("Logged out", vm.logoutResult.await().body()?.message)
        // Reset to null so any value seen afterwards can only come from the second logout.
        vm.logoutResult.value = null
        // The server never issued this token, so the second logout is answered with 401.
        Session.accessToken = "unknown"
        vm.logout()
        assertEquals(401, vm.logoutResult.await().code())
    }

    @Test fun adminListPagesUntilLast() {
        val vm = admin().apply { factory = AdminQueryFactory(); lastQuery = "x" }
        val list = object : PagingDataPresenter<PagedListModel>() {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<PagedListModel>) {}
        }
        // collectLatest cancels the previous collectFrom whenever a new PagingData is emitted.
        vm.viewModelScope.launch { vm.stateFlow.collectLatest { list.collectFrom(it) } }
        idleUntil { list.size == 20 }
        // Reading the last loaded row sends the access hint that makes the presenter append the
        // next page. Reaching 25 means that page held the last 5 rows.
        list.get(19)
        idleUntil { list.size == 25 }
        assertEquals((1..25).map { PagedListModel(it, "Box $it") }, list.snapshot().items)
        assertTrue(list.loadStateFlow.value!!.append.endOfPaginationReached)
    }

    @Test fun viewModelFactoryBuildsOnlyAdmin() {
        val f = ViewModelFactory(ApiClient.adminApi())
        // assertSame checks that the view model got the factory's own dataSource object, not an
        // equal copy.
        assertSame(f.dataSource, get(f, AdminViewModel::class.java).api)
        assertThrows(IllegalArgumentException::class.java) { get(f, SignalViewModel::class.java) }
    }

    @Test fun repositoryFactoryPairs() {
        listOf(
            splash() to SplashViewModel::class.java,
            LoginRepository(ApiClient.api()) to LoginViewModel::class.java,
            ProductDetailsRepository() to ProductDetailsViewModel::class.java,
            ReviewsRepository() to ReviewsViewModel::class.java,
            ProfileRepository() to UserProfileViewModel::class.java,
            CartRepository() to RepositoryViewModel::class.java,
            BookmarkRepository() to ProfileViewModel::class.java
        ).forEach { (r, c) -> assertTrue(c.isInstance(get(RepositoryViewModelFactory(r), c))) }
        // A known view model paired with the wrong repository gives ClassCastException, while a
        // class the factory does not build gives IllegalArgumentException.
        val f = RepositoryViewModelFactory(CartRepository())
        assertThrows(ClassCastException::class.java) { get(f, LoginViewModel::class.java) }
        assertThrows(IllegalArgumentException::class.java) { get(f, SignalViewModel::class.java) }
    }

    @Test fun signalsReachObservers() {
        val vm = SignalViewModel()
        val seen = mutableListOf<String>()
        vm.updateSignal.observeForever { seen += "u" }
        vm.dismissSignal.observeForever { seen += "d" }
        vm.emitUpdate(); vm.emitUpdate(); vm.emitDismiss()
        assertEquals(listOf("u", "u", "d"), seen)
    }
}
