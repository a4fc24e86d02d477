package io.sentry

/**
 * A scope: its transaction b, guarded by n.
 */
class u1_2 {
    @JvmField
    val n = Any()

    @JvmField
    var b: Any? = null

    fun a() {
        b = null
    }
}
