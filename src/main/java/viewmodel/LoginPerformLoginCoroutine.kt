/*
 * Runs the login request with the given parameters and optional fcmToken, wraps it in safeApiCall,
 * and posts the outcome to performLoginResult.
 */
package viewmodel

import base.BaseRepository
import repository.performLoginRequest

class LoginPerformLoginCoroutine(
    private val viewModel: LoginViewModel,
    private val params: HashMap<String, Any?>,
    private val fcmToken: String?
) {
    suspend fun execute() {
        viewModel.performLoginResult.value = BaseRepository.safeApiCall(
            viewModel.repository.performLoginRequest(params, fcmToken)
        )
    }
}
