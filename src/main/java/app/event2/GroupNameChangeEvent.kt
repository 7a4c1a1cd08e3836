/*
 * Event with a type code, a new group name and a group id; equals and hashCode read only type and
 * groupName.
 */
package app.event2

data class GroupNameChangeEvent(
    val type: Int = 0,
    var groupName: String,
    val groupId: String
):EventBase(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupNameChangeEvent) return false

        if (type != other.type) return false
        if (groupName != other.groupName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + groupName.hashCode()
        return result
    }
}
