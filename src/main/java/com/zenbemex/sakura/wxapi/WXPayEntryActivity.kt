/*
 * Receives callbacks from the WeChat open SDK. Each incoming intent goes to IWXAPI.handleIntent,
 * which dispatches to onReq or onResp on this activity. Every response is posted as a
 * WxPayResultEvent, and then the activity finishes.
 */
package com.zenbemex.sakura.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.event2.WXPayResultEvent as WxPayResultEvent
import com.blankj.utilcode.util.g_2
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api?.handleIntent(intent, this)
    }

    public override fun onNewIntent(data: Intent?) {
        super.onNewIntent(data)
        // The stored intent is replaced so that handleIntent processes the new intent rather than
        // the one that first launched the activity.
        this.intent = data

        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        g_2.d(BaseReq::class.java.simpleName)
    }

    override fun onResp(resp: BaseResp) {
        WxPayResultEvent(resp).post()
        finish()
    }
}
