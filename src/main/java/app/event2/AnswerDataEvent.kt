/*
 * Event carrying a type code and an ArrayList of string-keyed maps; equals and hashCode both use
 * the two fields, and the list is compared element by element.
 */
package app.event2

data class AnswerDataEvent(
    var type: Int,
    var currDataList: ArrayList<Map<String, Any>>
):EventBase(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnswerDataEvent) return false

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
