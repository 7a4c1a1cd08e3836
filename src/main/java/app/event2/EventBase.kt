/*
 * Shared base whose post() passes the concrete event instance itself, not a copy, to the default
 * EventBus.
 */
package app.event2

import org.greenrobot.eventbus.EventBus

abstract class EventBase {

    fun post(){
        EventBus.getDefault().g(this)
    }
}
