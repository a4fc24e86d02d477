/*
 * Loads details for one post with the given auth token through safeApiCall and publishes the
 * result in postDetailsResult.
 */
package viewmodel

import base.BaseRepository
import repository.postDetailsRequest

class SplashPostDetailsLoader(
    private val viewModel: SplashViewModel,
    private val postId: String,
    private val authToken: String
) {
    suspend fun execute() {
        viewModel.postDetailsResult.value = BaseRepository.safeApiCall(
            viewModel.repository.postDetailsRequest(postId, authToken)
        )
    }
}
