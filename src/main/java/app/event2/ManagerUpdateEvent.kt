/*
 * Event with a type code and an optional list of data maps; a null list equals only another null
 * list and adds 0 to the hash.
 */
package app.event2

data class ManagerUpdateEvent(
    var type: Int,
    var dataList: ArrayList<Map<String, Any>>?
) : EventBase(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ManagerUpdateEvent) return false

        if (type != other.type) return false
        if (dataList != other.dataList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (dataList?.hashCode() ?: 0)
        return result
    }
}
