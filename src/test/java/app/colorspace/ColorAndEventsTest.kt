/*
 * Robolectric tests for the color spaces, transfer functions, an event queue, topic subscription
 * storage, wake-lock release and scope transaction clearing. Color results come back as packed
 * longs, which unpack and xy split into floats so that a whole result compares in one assertion.
 * The queue and wake-lock tests drive the main looper through shadows. Delivery that is posted,
 * rather than immediate, only becomes visible after runOneTask or idle.
 */
package app.colorspace

import android.content.Intent
import android.os.*
import android.util.Half
import app.events.*
import com.google.android.gms.tasks.Tasks
import io.sentry.Scope
import io.sentry.android.core.internal.gestures.GestureTracker
import od.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ColorAndEventsTest {
    private val ctx = RuntimeEnvironment.getApplication()

    // x, y, z (halves), alpha, id
    private fun unpack(c: Long) = (listOf(48, 32, 16).map { Half.toFloat((c ushr it).toShort()) } +
        ((c ushr 6) and 0x3ff).toFloat() + (c and 0x3f).toFloat()).toFloatArray()

    /**
     * Splits a long into two floats from raw bits: the high 32 bits give x and the low 32 bits
     * give y.
     */
    private fun xy(v: Long) = listOf(Float.fromBits((v ushr 32).toInt()), Float.fromBits(v.toInt()))

    @Test fun genericXyz() {
        val s = GenericXyzSpace()
        // fromXyz and toXyz behave alike: each component is clamped to the range -2 to 2, so 3.5
        // and -9 become 2 and -2, and 0.5 passes through.
        for (f in listOf(s::fromXyz, s::toXyz)) assertArrayEquals(floatArrayOf(2f, -2f, .5f), f(floatArrayOf(3.5f, -9f, .5f)), 0f)
        // toXy clamps x and y, and toZ clamps z alone, so -5 gives -2.
        assertEquals(listOf(2f, -0.25f, -2f), xy(s.toXy(3f, -0.25f, 0f)) + s.toZ(0f, 0f, -5f))
        // The components clamp as above, so 5 becomes 2 and -3 becomes -2. Alpha 0.5 fills the
        // ten-bit field as 512, and the low six bits carry 14.
        assertArrayEquals(floatArrayOf(2f, -0.5f, -2f, 512f, 14f), unpack(s.xyzaToColor(5f, -0.5f, -3f, 0.5f, s)), 0f)
    }

    @Test fun oklab() {
        val s = OklabSpace()
        assertArrayEquals(floatArrayOf(1f, 0f, 0f), s.fromXyz(floatArrayOf(0.964212f, 1f, 0.8251883f)), 1e-3f)
        val xyz = floatArrayOf(0.3f, 0.2f, 0.1f)
        val lab = s.fromXyz(xyz.copyOf())
        assertArrayEquals(xyz, s.toXyz(lab.copyOf()), 1e-4f)
        val (l, a, b) = lab
        // toXy and toZ take Oklab coordinates and return xyz, so together they must reproduce the
        // original triple.
        assertArrayEquals(xyz, (xy(s.toXy(l, a, b)) + s.toZ(l, a, b)).toFloatArray(), 1e-4f)
        // xyzaToColor takes xyz but packs the Oklab triple as halves. Alpha 1 fills the ten-bit
        // field at 1023, and the id is 17. The looser 2e-3 tolerance allows for half precision.
        assertArrayEquals(lab + 1023f + 17f, unpack(s.xyzaToColor(0.3f, 0.2f, 0.1f, 1f, s)), 2e-3f)
    }

    @Test fun transfer() {
        val p = TransferParameters(2.0, 1.0, 0.0, 0.5, 0.1)
        // Two inputs either side of the break point: 0.25 gives 0.5, and 0.02 gives 0.04.
        assertEquals(listOf(0.5, 0.04), listOf(0.25, 0.02).map { DelegatingListener(p).eotf(it) })
        val offset = DelegatingCallback(p.copy(e = 0.01, f = 0.01))
        // With e and f at 0.01, inputs raised by 0.01 (0.26 and 0.03) give the same outputs as
        // before.
        assertArrayEquals(doubleArrayOf(0.5, 0.04), doubleArrayOf(offset.eotf(0.26), offset.eotf(0.03)), 1e-9)
    }

    @Test fun eventQueue() {
        val q = EventQueue()
        val got = mutableListOf<Any?>()
        val a = q.entry { got += it }
        // b's handler posts to a and flushes the queue while its own delivery is still running.
        val b = q.entry { got += it; q.post(a, "late"); QueueFlusher(q).invoke() }
        val keys = List(20) { "k$it" } // a's slots grow past one group of eight
        (keys + "k3").forEach { q.post(a, it) }
        q.post(b, "b")
        // One main-looper task delivers everything queued, including what b posts during delivery.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(keys.toSet(), got.take(20).toSet())
        // Exactly 22 values arrive, so the repeated k3 was delivered once. late follows b because
        // the flush inside b's handler delivers it.
        assertEquals(listOf("b", "late"), got.drop(20))
        got.clear()
        // After a flush, a new post schedules delivery again, which shows once the looper idles.
        q.post(a, "next")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("next"), got)
    }

    @Test fun topicSubscription() {
        val prefs = ctx.getSharedPreferences("topics", 0)
        val saved = mutableListOf<String?>()
        // The store's executor runs each task immediately, then records what was saved under
        // OperationQueue.KEY, so saved lists every persisted state.
        val requests = RequestQueue(TopicStore(prefs) { it.run(); saved += prefs.getString(OperationQueue.KEY, null) })
        assertTrue(DelegatingCallback("news").then(requests).isSuccessful)
        for (rejected in listOf("", "a,b")) DelegatingCallback(rejected).then(requests)
        // Only the valid topic reaches the store: its queued entry is saved, then the queue is
        // saved empty. The empty name and the comma-containing name add no writes.
        assertEquals(listOf("S!news", ""), saved)
        assertEquals(setOf("news"), requests.topicStore.topics)
    }

    @Test fun onCompleteReleasesWakeLock() {
        val lock = ctx.getSystemService(PowerManager::class.java)!!.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t:w")
        lock.acquire()
        IntentHandler.wakeLocks[7] = lock
        val intent = Intent().putExtra(IntentHandler.EXTRA_WAKE_LOCK_ID, 7)
        DelegatingCallback(intent).onComplete(Tasks.forResult(null))
        // onComplete removes the extra from the intent, releases the held lock and drops id 7 from
        // the shared map.
        assertFalse(intent.hasExtra(IntentHandler.EXTRA_WAKE_LOCK_ID) || lock.isHeld || 7 in IntentHandler.wakeLocks)
    }

    @Test fun scopeTransactionClearedOnlyWhenSame() {
        val tracker = GestureTracker().apply { activeTransaction = mutableListOf(1) }
        val scope = Scope().apply { transaction = mutableListOf(1) }
        DelegatingCallback(tracker).run(scope) // equal, not the same: kept
        assertEquals(listOf(1), scope.transaction)
        // Once the scope holds the tracker's own list instance, run clears it, so the comparison
        // is by reference.
        scope.transaction = tracker.activeTransaction
        DelegatingCallback(tracker).run(scope)
        assertNull(scope.transaction)
    }
}
