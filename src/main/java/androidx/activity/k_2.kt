package androidx.activity

import od.OperationQueue

/**
 * A Runnable chosen by index; 4 saves an OperationQueue.
 */
class k_2(private val target: Any, private val index: Int) : Runnable {
    override fun run() {
        if (index == 4) (target as OperationQueue).save()
    }
}
