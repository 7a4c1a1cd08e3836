/*
 * Event flagging a scroll direction; isUp defaults to false.
 */
package app.event2

data class ExamDetailRcvScrollEvent(
     var isUp:Boolean = false
):EventBase()
