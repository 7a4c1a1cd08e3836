/*
 * Event holding a type code and a list of string-keyed maps; equals checks both fields, and
 * hashCode is 31 times type plus the list's hash, e.g. type 1 gives 31 plus the list hash.
 */
package app.event2

/**
 * 答题结果数据
 */
data class DetailAnswerDataEvent(
    var type: Int,
    var currDataList: ArrayList<Map<String, Any>>
):EventBase(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DetailAnswerDataEvent) return false

        if (type != other.type) return false
        if (currDataList != other.currDataList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + currDataList.hashCode()
        return result
    }
}
