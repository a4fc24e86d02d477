/*
 * Tests LoginViewModel's login, registration, verification, password reset and profile calls
 * against the stub server, plus how BaseRepository.safeApiCall handles a timeout. Each result is
 * read with awaitNext around the call that should produce it. Failures are checked by their
 * errorCode or compared whole as Resource.Failure.
 */
package viewmodel

import base.BaseRepository
import base.RepositoryViewModelFactory
import core.Resource
import kotlinx.coroutines.runBlocking
import network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.LoginRepository
import server.ApiServer
import support.awaitNext
import support.useStubServer
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Kept so a test can read the verification code the server issued, which no response carries.
     */
    private lateinit var server: ApiServer
    private lateinit var viewModel: LoginViewModel

    @Before
    fun setUp() {
        server = useStubServer()
        viewModel = RepositoryViewModelFactory(LoginRepository(ApiClient.api())).create(LoginViewModel::class.java)
    }

    /**
     * An unchecked cast, so a Success result fails the test with ClassCastException.
     */
    private fun failureCode(result: Resource<*>) = (result as Resource.Failure).errorCode

    @Test
    fun timeoutIsANetworkFailure() = runBlocking {
        // The lambda throws before any request is made, so only safeApiCall's mapping of the
        // exception is checked.
        val result = BaseRepository.safeApiCall<Unit> { throw SocketTimeoutException() }
        assertEquals(Resource.Failure(true, null, null), result)
    }

    @Test
    fun logIn() {
        val ok = viewModel.performLoginResult.awaitNext {
            viewModel.performLogin(hashMapOf("email" to "ada@example.com", "password" to "lovelace1815"), "fcm")
        } as Resource.Success
        assertEquals("u1", ok.value.user?.user_id)
        // A wrong password gives 401, with the server's message as the error body.
        val wrong = viewModel.performLoginResult.awaitNext {
            viewModel.performLogin(hashMapOf("email" to "ada@example.com", "password" to "guess"), null)
        }
        assertEquals(Resource.Failure(false, 401, app.norravik.android.network.response.ErrorBody("Invalid email or password")), wrong)
    }

    @Test
    fun registerOnlyOnce() {
        val first = viewModel.registerUserResult.awaitNext { viewModel.registerUser("u2", "bo@example.com", "pw") }
        assertEquals(Resource.Success::class, first::class)
        // The same email with a new user id gives 409, because the server keys accounts by email.
        val again = viewModel.registerUserResult.awaitNext { viewModel.registerUser("u3", "bo@example.com", "pw") }
        assertEquals(409, failureCode(again))
    }

    @Test
    fun verifyWithIssuedCode() {
        viewModel.registerUserResult.awaitNext { viewModel.registerUser("u4", "cy@example.com", "pw") }
        // Codes are drawn from 100000 to 999999, so 000000 never matches and gives 400.
        val wrong = viewModel.verifyUserResult.awaitNext { viewModel.verifyUser("cy@example.com", "000000") }
        assertEquals(400, failureCode(wrong))
        val code = server.issuedCode("cy@example.com")!!
        val ok = viewModel.verifyUserResult.awaitNext { viewModel.verifyUser("cy@example.com", code) }
        assertEquals("Account verified", (ok as Resource.Success).value.message)
    }

    @Test
    fun forgotPassword() {
        val ok = viewModel.forgotPasswordResult.awaitNext { viewModel.forgotPassword("ada@example.com", "5550100") }
        assertEquals(Resource.Success::class, ok::class)
        // The server checks only the email, so an unknown email gives 404 whatever the second
        // argument is.
        val unknown = viewModel.forgotPasswordResult.awaitNext { viewModel.forgotPassword("nobody@example.com", "1") }
        assertEquals(404, failureCode(unknown))
    }

    @Test
    fun userProfileNeedsItsToken() {
        val login = viewModel.performLoginResult.awaitNext {
            viewModel.performLogin(hashMapOf("email" to "ada@example.com", "password" to "lovelace1815"), null)
        } as Resource.Success
        // The profile route accepts only a token issued to that same user id, so any other string
        // gives 401.
        val ok = viewModel.userProfileResult.awaitNext { viewModel.userProfile("u1", login.value.token!!) }
        assertEquals("ada@example.com", (ok as Resource.Success).value.email)
        val bad = viewModel.userProfileResult.awaitNext { viewModel.userProfile("u1", "forged") }
        assertEquals(401, failureCode(bad))
    }
}
