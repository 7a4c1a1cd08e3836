/*
 * Event pairing a type code with a position; neither has a default.
 */
package app.event2

data class WrongLogDeleteEvent(
    var type: Int,
    var position: Int
):EventBase()
