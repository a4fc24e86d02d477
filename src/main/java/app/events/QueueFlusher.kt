/*
 * Runs every pending event entry of the owning EventQueue through its action and then empties that
 * entry's slots. All of this happens while holding the lock on owner.pending. Each entry keeps its
 * slots as packed control words, eight one-byte slots per Long, next to a parallel keys array. A
 * byte below 128 marks an occupied slot, and its key is passed to the action. After releasing the
 * lock, the pass repeats as long as EventQueue.hasPending(owner) reports true.
 */
package app.events

class QueueFlusher(@JvmField val owner: EventQueue) : Function0<Unit> {
  override fun invoke() {
    do {
      synchronized(owner.pending) {
          // The lock is reentrant, so an action that calls back into this flusher on the same
          // thread would get past synchronized. The flushing flag makes that nested call skip the
          // drain.
          if (!owner.flushing) {
              owner.flushing = true
              try {
                  val pending = owner.pending
                  val count = pending.size
                  if (count > 0) {
                      val items = pending.items
                      var i = 0
                      while (true) {
                          val entry = items[i] as EventQueue.Entry
                          val slots = entry.slots
                          val control = slots.control
                          val keys = slots.keys
                          // The last control word is never scanned. For example, control.size 3
                          // gives lastGroup 1, so only groups 0 and 1 are read, and an empty
                          // control array skips the scan entirely.
                          val lastGroup = control.size - 2
                          if (lastGroup >= 0) {
                              var group = 0
                              while (true) {
                                  var word = control[group]

                                  // A group of eight slots is skipped when every control byte has its high bit set (no occupied slot)
                                  if (((word.inv() shl 7) and word and EventQueue.EMPTY_WORD) != EventQueue.EMPTY_WORD) {
                                      var j = 0
                                      // The expression yields 1 only when group equals lastGroup.
                                      // So every earlier group reads 8 bytes and the final one
                                      // reads 7. The following break then ends the scan.
                                      val limit = 8 - (((group - lastGroup).inv() ushr 31).toInt())
                                      while (j < limit) {
                                          if ((word and 255L) < 128L) {
                                              // The key index is group times eight plus the byte
                                              // position. For example, group 2, byte 5 reads
                                              // keys[21].
                                              val key = keys[(group shl 3) + j]
                                              entry.action(key)
                                          }
                                          word = word shr 8
                                          ++j
                                      }
                                      if (limit != 8) {
                                          break
                                      }
                                  }
                                  if (group == lastGroup) {
                                      break
                                  }
                                  group++
                              }
                          }
                          // The slots are cleared only after every occupied key of this entry has
                          // been handed to its action.
                          slots.clear()
                          if (i == count - 1) {
                              break
                          }
                          i++
                      }
                  }
              } finally {
                  // Resetting the flag in finally keeps the queue flushable after an action
                  // throws.
                  owner.flushing = false
              }
          }
      }
    } while (EventQueue.hasPending(owner))
  }
}
