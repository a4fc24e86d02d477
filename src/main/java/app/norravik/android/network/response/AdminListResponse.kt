/*
 * One page of admin list items with its page and last page numbers.
 */
package app.norravik.android.network.response

import viewmodel.PagedListModel

data class AdminListResponse(val items: List<PagedListModel>, val page: Int, val last_page: Int)
