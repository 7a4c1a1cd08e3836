/*
 * Event carrying a single up-or-not scroll flag, false by default.
 */
package app.event2

data class ExamRcvScrollEvent(
     var isUp:Boolean = false
):EventBase()
