/*
 * Removes a bookmark through the repository and reports success or failure to the callback. The
 * view model's removingBookmark flag turns away a removal that overlaps one already in progress.
 */
package viewmodel

import base.BaseRepository
import core.Resource
import repository.removeBookmarkRequest

class SplashBookmarkRemover(
    private val viewModel: SplashViewModel,
    private val userId: String,
    private val bookmarkId: String,
    private val bookmarkMap: HashMap<String, ArrayList<String>>,
    private val callback: (Boolean) -> Unit
) {
    suspend fun execute() {
        // Only one removal request may run at a time
        if (viewModel.removingBookmark) {
            callback(false)
            return
        }
        // The flag is set before the suspending call, so a second execute started meanwhile sees
        // it and gets false.
        viewModel.removingBookmark = true
        val response = BaseRepository.safeApiCall(
            viewModel.repository.removeBookmarkRequest(userId, bookmarkId, bookmarkMap)
        )
        when (response) {
            is Resource.Success -> callback(true)
            is Resource.Failure -> callback(false)
        }
        viewModel.removingBookmark = false
    }
}
