/*
 * Event reporting a new nickname, an optional log id and whether it concerns the current user,
 * compared on all three fields.
 */
package app.event2

data class GroupNickNameUpdateEvent(
    val logId: String?,
    val newNickName: String,
    val isSelf: Boolean
): EventBase(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupNickNameUpdateEvent) return false

        if (logId != other.logId) return false
        if (newNickName != other.newNickName) return false
        if (isSelf != other.isSelf) return false

        return true
    }

    override fun hashCode(): Int {
        // A null logId seeds the hash with 0; isSelf then adds 1 or 0 after the last multiply.
        var result = logId?.hashCode() ?: 0
        result = 31 * result + newNickName.hashCode()
        result = 31 * result + (if (isSelf) 1 else 0)
        return result
    }
}
