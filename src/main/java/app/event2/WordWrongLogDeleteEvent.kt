/*
 * Event carrying a type code and a list position, both required.
 */
package app.event2

data class WordWrongLogDeleteEvent(
    var type: Int,
    var position: Int
):EventBase()
