/*
 * Event whose only payload is a mutable integer type code.
 */
package app.event2

data class UpdateEvent(
    var type:Int
) : EventBase()
