/*
 * Event carrying only an integer type code, with no default.
 */
package app.event2

data class LoginEvent(
    var type:Int
) : EventBase()
