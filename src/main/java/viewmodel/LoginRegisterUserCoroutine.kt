/*
 * Registers a user with an id, email and password through the repository, wraps the call in
 * safeApiCall, and sets registerUserResult to the result.
 */
package viewmodel

import base.BaseRepository
import repository.registerUserRequest

class LoginRegisterUserCoroutine(
    private val viewModel: LoginViewModel,
    private val userId: String,
    private val email: String,
    private val password: String
) {
    suspend fun execute() {
        viewModel.registerUserResult.value = BaseRepository.safeApiCall(
            viewModel.repository.registerUserRequest(userId, email, password)
        )
    }
}
