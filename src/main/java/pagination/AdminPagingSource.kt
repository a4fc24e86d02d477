/*
 * Pages the admin list through Paging 3; each page is fetched by AdminApi.items with parameters
 * from AdminQueryFactory.
 */
package pagination

import androidx.paging.PagingSource
import androidx.paging.PagingState
import network.AdminApi
import query.AdminQueryFactory
import viewmodel.PagedListModel

/**
 * Loads the admin list for one query, PAGE_SIZE rows a page, pages numbered from 1.
 */
class AdminPagingSource(
    private val api: AdminApi,
    private val query: String,
    private val factory: AdminQueryFactory
) : PagingSource<Int, PagedListModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PagedListModel> {
        // A null key is the first load, so page 1.
        val page = params.key ?: 1
        return try {
            val response = api.items(factory.build(query, page, PAGE_SIZE))
            // With last_page 3, page 2 gets keys 1 and 3; page 1 has no previous, page 3 no next.
            LoadResult.Page(
                response.items,
                if (page > 1) page - 1 else null,
                if (page < response.last_page) page + 1 else null
            )
        } catch (e: Exception) {
            // A failed request becomes an error result that the pager can retry, not a thrown
            // exception.
            LoadResult.Error(e)
        }
    }

    /**
     * Null makes a refresh start again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, PagedListModel>): Int? = null

    companion object {
        const val PAGE_SIZE = 20
    }
}
