package io.sentry.android.core.internal.gestures

/**
 * The gesture tracker; e is its active transaction.
 */
class c_2 {
    @JvmField
    var e: Any? = null
}
