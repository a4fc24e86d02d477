/*
 * Releases the wake lock held for a wakeful intent, found by the intent's id extra.
 */
package od

import android.content.Intent
import android.os.PowerManager

object IntentHandler {
    const val EXTRA_WAKE_LOCK_ID = "wakelockid"

    /**
     * The wake locks held for wakeful intents, by the id each intent carries.
     */
    val wakeLocks = HashMap<Int, PowerManager.WakeLock>()

    /**
     * Completes a wakeful intent: clears its mark and releases its wake lock.
     */
    fun handle(intent: Intent) {
        val id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0)
        // 0 is getIntExtra's default, so an intent without the extra returns here.
        if (id == 0) return
        intent.removeExtra(EXTRA_WAKE_LOCK_ID)
        // An unknown id finds nothing and releases nothing.
        synchronized(wakeLocks) { wakeLocks.remove(id) }?.release()
    }
}
