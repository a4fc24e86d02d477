/*
 * Sends a forgot-password request for the given email and phone through safeApiCall and publishes
 * the result on the login view model.
 */
package viewmodel

import base.BaseRepository
import repository.forgotPasswordRequest

class LoginForgotPasswordCoroutine(
    private val viewModel: LoginViewModel,
    private val email: String,
    private val phone: String
) {
    suspend fun execute() {
        viewModel.forgotPasswordResult.value = BaseRepository.safeApiCall(
            viewModel.repository.forgotPasswordRequest(email, phone)
        )
    }
}
