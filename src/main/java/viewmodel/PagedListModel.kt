package viewmodel

/**
 * A value type pairing an id with a name; equality compares both fields.
 */
data class PagedListModel(val id: Int, val name: String)
