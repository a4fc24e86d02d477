/*
 * Requests settings for the given key via safeApiCall and stores the result in the splash view
 * model's settingsResult.
 */
package viewmodel

import base.BaseRepository
import repository.settingsRequest

class SplashSettingsLoader(
    private val viewModel: SplashViewModel,
    private val key: String
) {
    suspend fun execute() {
        viewModel.settingsResult.value = BaseRepository.safeApiCall(
            viewModel.repository.settingsRequest(key)
        )
    }
}
