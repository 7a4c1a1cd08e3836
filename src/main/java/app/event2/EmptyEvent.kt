package app.event2

/**
 * 不携带数据的事件。
 */
class EmptyEvent: EventBase()
