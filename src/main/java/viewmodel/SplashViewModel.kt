/*
 * Runs the splash screen's startup requests (token, settings and post details), plus bookmark
 * removal and a local bookmark update, each as a coroutine in viewModelScope. Every method hands
 * this view model and its arguments to a loader object and runs its execute(). Results therefore
 * reach the three LiveData fields only through those objects. The launches are cancelled when the
 * ViewModel is cleared, and each method returns its Job.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norravik.android.network.response.PostResponse
import app.norravik.android.network.response.TokenResponse
import app.norravik.android.network.response.settingsResponse.SettingsResponse
import core.Resource
import kotlinx.coroutines.launch
import repository.SplashRepository

class SplashViewModel(val repository: SplashRepository) : ViewModel() {
    val tokenResult = MutableLiveData<Resource<TokenResponse>>()
    val settingsResult = MutableLiveData<Resource<SettingsResponse>>()
    val postDetailsResult = MutableLiveData<Resource<PostResponse>>()
    /**
     * A plain flag with no synchronization; this class never reads or writes it after
     * construction.
     */
    var removingBookmark = false

    fun loadToken() = viewModelScope.launch { SplashTokenLoader(this@SplashViewModel).execute() }

    fun loadSettings(key: String) = viewModelScope.launch { SplashSettingsLoader(this@SplashViewModel, key).execute() }

    fun loadPostDetails(postId: String, authToken: String) = viewModelScope.launch {
        SplashPostDetailsLoader(this@SplashViewModel, postId, authToken).execute()
    }

    /**
     * The outcome is reported through callback rather than a LiveData field. bookmarkMap is passed
     * on as the same mutable instance.
     */
    fun removeBookmark(
        userId: String,
        bookmarkId: String,
        bookmarkMap: HashMap<String, ArrayList<String>>,
        callback: (Boolean) -> Unit
    ) = viewModelScope.launch {
        SplashBookmarkRemover(this@SplashViewModel, userId, bookmarkId, bookmarkMap, callback).execute()
    }

    /**
     * Both lists go to the coroutine object unchanged.
     */
    fun updateBookmarkLocally(bookmarkIds: ArrayList<String>, removedIds: ArrayList<String>) = viewModelScope.launch {
        UpdateBookmarkLocallyCoroutine(this@SplashViewModel, bookmarkIds, removedIds).execute()
    }
}
