/*
 * Fetches a token through safeApiCall and places the result in the splash view model's
 * tokenResult.
 */
package viewmodel

import base.BaseRepository
import repository.tokenRequest

class SplashTokenLoader(
    private val viewModel: SplashViewModel
) {
    suspend fun execute() {
        viewModel.tokenResult.value = BaseRepository.safeApiCall(viewModel.repository.tokenRequest())
    }
}
