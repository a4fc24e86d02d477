/*
 * An empty marker interface: it declares no members, so implementing it requires nothing.
 */
package v3

interface Listener
