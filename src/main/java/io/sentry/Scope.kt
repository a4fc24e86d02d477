/*
 * Holds a scope's transaction; clearTransaction takes no lock, so callers hold transactionLock.
 */
package io.sentry

/**
 * A scope: its transaction, guarded by transactionLock.
 */
class Scope {
    @JvmField
    val transactionLock = Any()

    @JvmField
    var transaction: Any? = null

    fun clearTransaction() {
        transaction = null
    }
}
