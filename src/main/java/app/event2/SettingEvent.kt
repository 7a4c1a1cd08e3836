/*
 * Event whose only data is an integer type code.
 */
package app.event2

data class SettingEvent(
   var type:Int
) : EventBase()
