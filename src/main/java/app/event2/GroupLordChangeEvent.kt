/*
 * Event naming a group by id with a type code; equality needs both to match, e.g. type 1 hashes as
 * 31 plus the id's hash.
 */
package app.event2

data class GroupLordChangeEvent(
    var type: Int,
    val groupId: String
):EventBase(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupLordChangeEvent) return false

        if (type != other.type) return false
        if (groupId != other.groupId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + groupId.hashCode()
        return result
    }
}
