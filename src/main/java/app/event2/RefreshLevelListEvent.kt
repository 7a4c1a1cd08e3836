/*
 * Event carrying one mutable integer type code and nothing else.
 */
package app.event2

data class RefreshLevelListEvent(
    var type:Int
) : EventBase()
