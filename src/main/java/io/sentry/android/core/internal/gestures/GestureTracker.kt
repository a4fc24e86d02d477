/*
 * Holds the active gesture transaction, or null when none.
 */
package io.sentry.android.core.internal.gestures

/**
 * The gesture tracker and its active transaction.
 */
class GestureTracker {
    @JvmField
    var activeTransaction: Any? = null
}
