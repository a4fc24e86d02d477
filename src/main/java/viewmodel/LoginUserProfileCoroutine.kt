/*
 * Fetches the profile for a user id and token via safeApiCall and stores the outcome in the login
 * view model's userProfileResult.
 */
package viewmodel

import base.BaseRepository
import repository.userProfileRequest

class LoginUserProfileCoroutine(
    private val viewModel: LoginViewModel,
    private val userId: String,
    private val token: String
) {
    suspend fun execute() {
        viewModel.userProfileResult.value = BaseRepository.safeApiCall(
            viewModel.repository.userProfileRequest(userId, token)
        )
    }
}
