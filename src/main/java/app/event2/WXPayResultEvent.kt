/*
 * Event wrapping a WeChat open SDK BaseResp response object unchanged.
 */
package app.event2

import com.tencent.mm.opensdk.modelbase.BaseResp

data class WXPayResultEvent(
    val resp: BaseResp
) : EventBase()
