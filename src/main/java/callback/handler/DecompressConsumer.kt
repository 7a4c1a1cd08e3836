/*
 * Delivers results to the owner's ContentView by type: 0 sets OPERATE status and binds a
 * ResponseData, 1 stores a ResponseData as JSON in the default MMKV, and any other type takes the
 * value as the Boolean unzip outcome.
 */
package callback.handler

import com.blankj.utilcode.util.g_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.base.bean.LoadStatus
import app.ui.content.ContentView
import io.reactivex.functions.Consumer
import jsonpath.ResponseData

class DecompressConsumer(
    private val owner: ContentOwner,
    private val type: Int,
) : Consumer<Any> {

    override fun accept(t: Any) {
        when (type) {
            0 -> (owner.rootView as ContentView?)?.apply {
                val data = t as ResponseData
                setLoadStatus(LoadStatus.OPERATE)
                onBindResult(data)
            }
            1 -> (owner.rootView as ContentView?)?.apply {
                val data = t as ResponseData
                // Only a response whose rtCode equals "0000" is stored; a later store replaces the
                // earlier value under that key.
                if (data.rtCode == "0000") {
                    val json = data.toJson()
                    val mmkv = MMKV.defaultMMKV()
                    mmkv.encode("key_grammar_lexicons", json)
                }
            }
            /** 解压文件完成 */
            else -> (owner.rootView as ContentView?)?.apply {
                val result = t as Boolean
                g_2.d("文件解压完成:${result}")
                setLoadStatus()
                onUnzipResult(result)
            }
        }
    }
}
