/*
 * Verifies a user by email and code through safeApiCall and writes the returned result into the
 * login view model's verifyUserResult.
 */
package viewmodel

import base.BaseRepository
import repository.verifyUserRequest

class LoginVerifyUserCoroutine(
    private val viewModel: LoginViewModel,
    private val email: String,
    private val code: String
) {
    suspend fun execute() {
        viewModel.verifyUserResult.value = BaseRepository.safeApiCall(
            viewModel.repository.verifyUserRequest(email, code)
        )
    }
}
