/*
 * Drains the OperationQueue head first: each entry is applied to TopicStore, removed, saved, then
 * its waiters completed.
 */
package od

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.ArrayDeque

/**
 * Applies the queued topic operations in order and completes the tasks waiting on each.
 */
class RequestQueue(val topicStore: TopicStore) {
    val deques = HashMap<String, ArrayDeque<TaskCompletionSource<Void>>>()

    fun drain() {
        val operations = topicStore.operationQueue
        while (true) {
            val entry = synchronized(topicStore) {
                // Applied before leaving the queue, so a throwing apply leaves it at the head;
                // locks go topicStore then queue.
                synchronized(operations.queue) { operations.queue.peek() }?.also { topicStore.apply(it) }
            } ?: return
            synchronized(topicStore) {
                synchronized(operations.queue) { operations.queue.remove(entry) }
                operations.executor.execute(QueueAction(operations, 4))
            }
            // Each task waiting on that entry gets a null result.
            synchronized(deques) { deques.remove(entry) }?.forEach { it.setResult(null) }
        }
    }
}
