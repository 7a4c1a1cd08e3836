/*
 * The constructor takes type and length but keeps neither, so instances carry no data.
 */
package app.event2

class PlaceholderEvent(
    type: Int,
    length: Int
) : EventBase()
