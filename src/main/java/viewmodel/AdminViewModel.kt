/*
 * Holds admin screen state: a logout result filled by AdminLogoutCoroutine, and a paged list flow
 * from AdminPagingSource cached in viewModelScope so collectors share loaded pages.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.norravik.android.network.response.LogOutResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import network.AdminApi
import pagination.AdminPagingSource
import query.AdminQueryFactory
import retrofit2.Response

class AdminViewModel(
    val api: AdminApi
) : ViewModel() {

    val logoutResult = MutableLiveData<Response<LogOutResponse>>()

    var factory: AdminQueryFactory? = null
    var lastQuery: String = ""
    private val pagedListData = MutableLiveData<PagingData<PagedListModel>>()

    val stateFlow: Flow<PagingData<PagedListModel>> = Pager(
        PagingConfig(pageSize = 20)
    ) {
        // Paging calls this each time it needs a new source, reading lastQuery and factory at that
        // moment, so factory must be assigned before the flow is collected.
        AdminPagingSource(api, lastQuery, factory!!)
    }.flow.cachedIn(viewModelScope)

    fun logout() {
        // viewModelScope runs on the main dispatcher, so the coroutine can assign LiveData.value
        // directly.
        viewModelScope.launch { AdminLogoutCoroutine(this@AdminViewModel).execute() }
    }
}
