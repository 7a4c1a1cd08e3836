/*
 * Event carrying a Long unread count, equal when the counts match.
 */
package app.event2

data class IMUnreadCountEvent(
    val count: Long
):EventBase(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IMUnreadCountEvent) return false

        if (count != other.count) return false

        return true
    }

    override fun hashCode(): Int {
        // The high half is xored into the low half; 2^32 hashes to 1.
        return (count xor (count ushr 32)).toInt()
    }
}
