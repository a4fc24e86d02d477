/*
 * Runs OperationQueue work on its executor; any index other than 4 does nothing.
 */
package od

/**
 * The Runnable run on an OperationQueue's executor, chosen by index; 4 saves the queue.
 */
class QueueAction(private val target: Any, private val index: Int) : Runnable {
    override fun run() {
        if (index == 4) (target as OperationQueue).save()
    }
}
