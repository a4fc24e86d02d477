/*
 * Keeps topic operation entries as a deque and saves them to preferences joined by itemSeparator.
 */
package od

import android.content.SharedPreferences
import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * The topic operations waiting to be applied, saved in preferences as one string.
 */
class OperationQueue(private val preferences: SharedPreferences, val itemSeparator: String, val executor: Executor) {
    /**
     * An unset or empty preference splits to one empty string, which the filter drops.
     */
    val queue = ArrayDeque(preferences.getString(KEY, "")!!.split(itemSeparator).filter { it.isNotEmpty() })

    fun save() {
        val saved = synchronized(queue) { queue.joinToString(itemSeparator) }
        // commit writes synchronously, which is why save runs on the executor via QueueAction.
        preferences.edit().putString(KEY, saved).commit()
    }

    companion object {
        const val KEY = "topic_operation_queue"
    }
}
