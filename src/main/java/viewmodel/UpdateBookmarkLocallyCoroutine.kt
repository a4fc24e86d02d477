/*
 * Forwards the bookmark id list and the removed id list to the repository's updateBookmarkLocally
 * and publishes no result.
 */
package viewmodel

class UpdateBookmarkLocallyCoroutine(
    private val viewModel: SplashViewModel,
    private val bookmarkIds: ArrayList<String>,
    private val removedIds: ArrayList<String>
) {
    suspend fun execute() {
        viewModel.repository.updateBookmarkLocally(bookmarkIds, removedIds)
    }
}
