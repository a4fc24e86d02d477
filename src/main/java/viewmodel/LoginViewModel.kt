/*
 * Exposes five account requests, each started as a coroutine in viewModelScope: login,
 * registration, verification, password reset and profile fetch. Each method wraps this view model
 * and its arguments in a request object and runs that object's execute(). The public
 * MutableLiveData fields are where results are published to observers, and nothing in this class
 * writes them. The launched coroutines are cancelled when the ViewModel is cleared, and each
 * method returns its Job.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norravik.android.network.response.LoginResponse
import app.norravik.android.network.response.MessageResponse
import app.norravik.android.network.response.UserData
import core.Resource
import kotlinx.coroutines.launch
import repository.LoginRepository

class LoginViewModel(val repository: LoginRepository) : ViewModel() {
    /**
     * Results are wrapped in core.Resource; observers see whatever value the request objects set.
     */
    val performLoginResult = MutableLiveData<Resource<LoginResponse>>()
    val registerUserResult = MutableLiveData<Resource<MessageResponse>>()
    val verifyUserResult = MutableLiveData<Resource<MessageResponse>>()
    val forgotPasswordResult = MutableLiveData<Resource<MessageResponse>>()
    val userProfileResult = MutableLiveData<Resource<UserData>>()

    /**
     * Repeated calls start separate coroutines, and nothing here cancels or merges an earlier
     * request. fcmToken may be null.
     */
    fun performLogin(params: HashMap<String, Any?>, fcmToken: String?) = viewModelScope.launch {
        LoginPerformLoginCoroutine(this@LoginViewModel, params, fcmToken).execute()
    }

    fun registerUser(userId: String, email: String, password: String) = viewModelScope.launch {
        LoginRegisterUserCoroutine(this@LoginViewModel, userId, email, password).execute()
    }

    fun verifyUser(email: String, code: String) = viewModelScope.launch {
        LoginVerifyUserCoroutine(this@LoginViewModel, email, code).execute()
    }

    fun forgotPassword(email: String, phone: String) = viewModelScope.launch {
        LoginForgotPasswordCoroutine(this@LoginViewModel, email, phone).execute()
    }

    /**
     * The token goes to the request object exactly as given.
     */
    fun userProfile(userId: String, token: String) = viewModelScope.launch {
        LoginUserProfileCoroutine(this@LoginViewModel, userId, token).execute()
    }
}
