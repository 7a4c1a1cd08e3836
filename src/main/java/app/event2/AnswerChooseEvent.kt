/*
 * Event carrying a type code, a question id and a string-keyed map of current data; two events are
 * equal only when all three match.
 */
package app.event2

data class AnswerChooseEvent(
    var type: Int,
    var questionId: Int,
    var currDataMap: Map<String,Any>
):EventBase(){
    // 创建自定义的 equals 和 hashCode 方法
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnswerChooseEvent) return false

        if (type != other.type) return false
        if (questionId != other.questionId) return false
        if (currDataMap != other.currDataMap) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        // Example: type 2 and questionId 7 give 31*2+7 = 69, then 69*31 plus the map's hash.
        result = 31 * result + questionId
        result = 31 * result + currDataMap.hashCode()
        return result
    }
}
