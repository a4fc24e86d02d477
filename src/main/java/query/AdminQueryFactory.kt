/*
 * Builds the search, page and per_page parameters of one admin list request.
 */
package query

/**
 * Builds the query parameters of one admin list request.
 */
class AdminQueryFactory {
    fun build(query: String, page: Int, pageSize: Int): Map<String, String> =
        mapOf("search" to query, "page" to page.toString(), "per_page" to pageSize.toString())
}
