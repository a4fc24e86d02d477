/*
 * Callback given a Scope to read or change.
 */
package io.sentry

interface ScopeCallback {
    fun run(scope: Scope)
}
