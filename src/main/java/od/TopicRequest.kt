package od

class TopicRequest(val op: String, val topic: String) {
    val entry = "$op!$topic"
}
