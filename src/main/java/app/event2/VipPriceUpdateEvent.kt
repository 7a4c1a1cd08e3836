package app.event2

/**
 * 会员价更新
 */
data class VipPriceUpdateEvent(
    var id:Int = 0
) : EventBase()
