/*
 * Global flag for database use, on by default.
 */
package flags

object AppFlags {
    @JvmField
    var databaseEnabled = true
}
