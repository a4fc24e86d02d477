/*
 * Collects keys per registered entry and hands them over in batches on the main thread. entry
 * registers an action in pending, post adds a key to that entry's Slots set and posts at most one
 * flush at a time to the main looper, and hasPending tells whether any entry still holds keys.
 * post and entry change this shared state only while holding the pending lock.
 */
package app.events

import android.os.Handler
import android.os.Looper

/**
 * Keys posted to entries wait in each entry's slots until one QueueFlusher run on the main thread
 * hands them to the entry's action.
 */
class EventQueue {
    /**
     * Every entry made by entry(), and also the lock that post and entry take around scheduled and
     * the slot sets.
     */
    val pending = Pending()

    @JvmField
    var flushing = false

    /**
     * True from the moment a flush is posted until that flush starts, so a burst of posts costs
     * one handler message.
     */
    private var scheduled = false
    private val handler = Handler(Looper.getMainLooper())

    fun entry(action: (Any?) -> Unit): Entry = Entry(action).also { synchronized(pending) { pending.add(it) } }

    fun post(entry: Entry, key: Any?) {
        synchronized(pending) {
            entry.slots.add(key)
            if (!scheduled) {
                scheduled = true
                handler.post {
                    // Cleared inside the lock before flushing, so a key posted during the flush
                    // schedules another run instead of waiting.
                    synchronized(pending) { scheduled = false }
                    QueueFlusher(this).invoke()
                }
            }
        }
    }

    class Pending {
        var size = 0
        var items = arrayOfNulls<Any>(4)

        fun add(entry: Entry) {
            // Grows by doubling when full (4, 8, 16); it has no lock of its own, so callers hold
            // the pending lock.
            if (size == items.size) items = items.copyOf(size * 2)
            items[size++] = entry
        }
    }

    class Entry(val action: (Any?) -> Unit) {
        val slots = Slots()
    }

    /**
     * An open-addressing set. Its control words hold one byte a slot, low byte first: below 128
     * for a key, EMPTY for none, then one SENTINEL byte after the last slot and one extra word.
     */
    class Slots {
        var keys = arrayOfNulls<Any>(7)
        var control = emptyControl(7)
        var size = 0

        fun add(key: Any?): Boolean {
            // A duplicate key returns false here, before any growth.
            if (indexOf(key) >= 0) return false
            // Keeps the load at or below 7/8: with 7 slots the 7th key gives 56 > 49 and triggers
            // growth to 15 slots, and at 15 the 14th key grows it to 31.
            if ((size + 1) * 8 > keys.size * 7) {
                // Rehash: the live keys are collected, the table grows to 2n + 1 slots and each
                // key is reinserted.
                val old = keys.filterIndexed { i, _ -> isFull(i) }
                keys = arrayOfNulls(keys.size * 2 + 1)
                control = emptyControl(keys.size)
                size = 0
                old.forEach { insert(it) }
            }
            insert(key)
            return true
        }

        fun clear() {
            keys.fill(null)
            control = emptyControl(keys.size)
            size = 0
        }

        private fun insert(key: Any?) {
            // Linear probing from hash mod capacity; the load limit always leaves an empty slot,
            // so this loop and indexOf's loop end.
            var i = hash(key) % keys.size
            while (isFull(i)) i = (i + 1) % keys.size
            // The control byte keeps the hash's low 7 bits, so it is below 128 and reads as full.
            setControl(i, (hash(key) and 0x7f).toLong())
            keys[i] = key
            size++
        }

        private fun indexOf(key: Any?): Int {
            var i = hash(key) % keys.size
            while (isFull(i)) {
                if (keys[i] == key) return i
                i = (i + 1) % keys.size
            }
            return -1
        }

        /**
         * Slot i is in word i / 8 at bit offset 8 * (i % 8), so slot 10 is word 1, bits 16 to 23;
         * full when that byte's top bit is clear.
         */
        private fun isFull(i: Int) = (control[i shr 3] ushr ((i and 7) shl 3)) and 0x80L == 0L

        private fun setControl(i: Int, byte: Long) {
            val shift = (i and 7) shl 3
            control[i shr 3] = (control[i shr 3] and (0xffL shl shift).inv()) or (byte shl shift)
        }

        /**
         * Clearing the sign bit keeps the modulo non-negative; null hashes to 0.
         */
        private fun hash(key: Any?) = (key?.hashCode() ?: 0) and 0x7fffffff

        /**
         * One byte per slot and a SENTINEL byte at index capacity: with capacity 7 there are 2
         * words, and the sentinel is word 0's top byte.
         */
        private fun emptyControl(capacity: Int) = LongArray((capacity + 1) / 8 + 1) { EMPTY_WORD }.also {
            val shift = (capacity and 7) shl 3
            it[capacity shr 3] = it[capacity shr 3] or (SENTINEL shl shift)
        }
    }

    companion object {
        const val SENTINEL = 0xffL
        const val EMPTY_WORD = -0x7f7f7f7f7f7f7f80L

        // False during a flush: only the flushing thread (holding the lock) can see flushing set,
        // and a nested QueueFlusher must return rather than spin on the entry being dispatched.
        fun hasPending(queue: EventQueue): Boolean = synchronized(queue.pending) {
            // Scans every entry ever registered, so the cost grows with the number of entries.
            !queue.flushing && (0 until queue.pending.size).any { (queue.pending.items[it] as Entry).slots.size > 0 }
        }
    }
}
