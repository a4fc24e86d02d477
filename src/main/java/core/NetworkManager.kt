/*
 * Holds a Context for network work; no behavior of its own.
 */
package core

import android.content.Context

class NetworkManager(val context: Context)
