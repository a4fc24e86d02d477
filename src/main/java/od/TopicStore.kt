/*
 * Keeps the subscribed topic set in preferences and owns the comma-separated OperationQueue of
 * pending changes.
 */
package od

import android.content.SharedPreferences
import java.util.concurrent.Executor

/**
 * The subscribed topics and the queue of operations on them.
 */
class TopicStore(private val preferences: SharedPreferences, executor: Executor) {
    val operationQueue = OperationQueue(preferences, ",", executor)

    val topics: Set<String>
        get() = preferences.getStringSet(TOPICS, emptySet())!!

    /**
     * Applies an entry such as "S!news" (subscribe) or "U!news" (unsubscribe) to the topics.
     */
    fun apply(entry: String) {
        // A copy, because the set getStringSet returns must not be modified.
        val updated = HashSet(topics)
        val topic = entry.substringAfter('!')
        // Any entry not starting with "S!" removes: "U!news" removes news, and an entry without
        // '!' removes the whole entry string.
        if (entry.startsWith("S!")) updated.add(topic) else updated.remove(topic)
        preferences.edit().putStringSet(TOPICS, updated).commit()
    }

    companion object {
        const val TOPICS = "topics"
    }
}
