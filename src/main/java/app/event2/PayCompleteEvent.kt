/*
 * Event carrying only a read-only integer type code.
 */
package app.event2

data class PayCompleteEvent(
    val type:Int
) : EventBase()
