/*
 * Download callback for the welcome image: on success it saves the user id and FileKeyUtil.md5Hex
 * of picMd5 as a JSON map in MMKV under key_orz_welcome_pic; failures are only logged.
 */
package app.contract2

import app.http.HttpCall
import app.login.FileKeyUtil
import app.text.StringUtils
import com.blankj.utilcode.util.g_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.utils.okhttp.callback.MyFileCallBack
import jsonpath.JsonUtils
import java.io.File

class WelcomeImageDownloadCallback(private val userId: String, private val picMd5: String) : MyFileCallBack() {
    override fun onError(call: HttpCall, e: Exception?, id: Int) {
        g_2.d(StringUtils.concat("文件下载失败:", e?.message))
    }

    override fun onResponse(response: File?, id: Int) {
        // A null file counts as neither success nor failure and saves nothing.
        if (response != null) {
            g_2.d("文件下载成功!")
            val params = HashMap<String, String>()
            val userId = userId
            val picMd5 = picMd5
            params["key_orz_welcome_pic_uid"] = userId
            params["key_orz|_welcome_pic_md5"] = FileKeyUtil.md5Hex(picMd5)
            val json = JsonUtils.toJsonMap(params)
            if (json != null) {
                // Nothing is stored when the JSON conversion returns null.
                MMKV.defaultMMKV().encode("key_orz_welcome_pic", json)
            }
        }
    }
}
