/*
 * Formats one topic operation as an "op!topic" queue entry.
 */
package od

/**
 * An operation on a topic; its entry is empty when the topic is, so an empty topic is never queued.
 */
class TopicRequest(val op: String, val topic: String) {
    val entry = if (topic.isEmpty()) "" else "$op!$topic"
}
