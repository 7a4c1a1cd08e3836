/*
 * Event carrying a type code and a fixed group id; two events are equal only when both match, and
 * the hash is 31*type plus the groupId hash.
 */
package app.event2

data class GroupDestroyEvent(
    var type: Int,
    val groupId: String
):EventBase(){
    // 创建自定义的 equals 和 hashCode 方法
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupDestroyEvent) return false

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
