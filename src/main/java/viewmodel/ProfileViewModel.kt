/*
 * Holds paged list data in a LiveData that callers set and observe directly.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import repository.ProfileRepository

class ProfileViewModel(
     repository: ProfileRepository
) : ViewModel() {

    val stateFlow= MutableLiveData<PagingData<PagedListModel>>()


}
