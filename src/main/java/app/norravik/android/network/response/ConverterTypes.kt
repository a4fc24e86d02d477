/*
 * Gson types for parts of API responses; nullable fields stay null when a key is absent, and
 * Values groups name-value pairs.
 */
package app.norravik.android.network.response

data class AttributesData(val id: Int?, val name: String?, val options: List<String>?)

data class AuthorData(val id: Int?, val name: String?)

data class Categories(val id: Int?, val name: String?)

data class Content(val rendered: String?)

data class FeaturedMedia(val id: Int?, val source_url: String?)

data class Image(val id: Int?, val src: String?)

data class Tags(val id: Int?, val name: String?)

data class Value(val name: String?, val value: String?)

data class Values(val name: String?, val values: List<Value>?)
