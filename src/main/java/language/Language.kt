/*
 * One selectable language: locale code, native title and English name.
 */
package language

data class Language(val code: String, val title: String, val name: String)
