/*
 * Handles WeChat requests routed through ShareSDK's WechatHandlerActivity. A get-message request
 * relaunches this app through its launcher intent. A show-message request whose media object is a
 * WXAppExtendObject shows that object's extInfo in a centered toast.
 */
package com.zenbemex.sakura.wxapi

import app.util.showCenteredToast
import cn.sharesdk.wechat.utils.WXAppExtendObject
import cn.sharesdk.wechat.utils.WXMediaMessage
import cn.sharesdk.wechat.utils.WechatHandlerActivity
import com.blankj.utilcode.util.ToastUtils

class WXEntryActivity : WechatHandlerActivity() {
    override fun onGetMessageFromWXReq(msg: WXMediaMessage) {
        val iLaunchMyself = packageManager.getLaunchIntentForPackage(packageName)
        startActivity(iLaunchMyself)
    }

    override fun onShowMessageFromWXReq(msg: WXMediaMessage) {
        if (msg.mediaObject is WXAppExtendObject) {
            val obj = msg.mediaObject as WXAppExtendObject
            ToastUtils.make().showCenteredToast(obj.extInfo)
        }
    }
}
