/*
 * Implements ShareSDK's PlatformActionListener. On complete, cancel and error it calls g_2.d and
 * then shows a toast. Only the error path passes text to g_2.d, built from the throwable's string
 * form.
 */
package share

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.g_2
import app.text.StringUtils
import java.util.HashMap

class ShareActionListener : PlatformActionListener {
    override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
        g_2.d("")
        ToastUtils.f("")
    }

    override fun onCancel(platform: Platform?, action: Int) {
        g_2.d("")
        ToastUtils.f("")
    }

    override fun onError(platform: Platform?, action: Int, error: Throwable?) {
        g_2.d(StringUtils.concat("", error?.toString()))
        ToastUtils.f("")
    }
}
