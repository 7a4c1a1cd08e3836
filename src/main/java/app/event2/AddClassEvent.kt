/*
 * Event carrying only an integer type code, zero by default.
 */
package app.event2

data class AddClassEvent(
    var type: Int = 0
):EventBase()
