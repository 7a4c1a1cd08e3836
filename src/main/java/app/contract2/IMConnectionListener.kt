/*
 * Tencent IM SDK listener that only logs connection failure, success and progress, ignoring the
 * error code and message on failure.
 */
package app.contract2

import com.blankj.utilcode.util.g_2
import com.tencent.imsdk.v2.V2TIMSDKListener

class IMConnectionListener : V2TIMSDKListener() {
    override fun onConnectFailed(i: Int, s: String?) {
        g_2.d("连接腾讯云服务器失败")
    }

    override fun onConnectSuccess() {
        g_2.d("已经成功连接到腾讯云服务器")
    }

    override fun onConnecting() {
        g_2.d("正在连接到腾讯云服务器")
    }
}
