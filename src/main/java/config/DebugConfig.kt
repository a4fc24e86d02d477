/*
 * Global switch for debug behavior, off by default.
 */
package config

object DebugConfig {
    @JvmField
    var enabled = false
}
