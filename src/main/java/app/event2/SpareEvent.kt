package app.event2

/**
 * 构造参数不保存，事件本身不携带数据。
 */
class SpareEvent(
    type: Int,
    length: Int
) : EventBase()
