/*
 * Handles success by type: 0 sets LAYOUT status and passes the ResponseData to onLoadListResult,
 * while any other type ignores the value and only logs, in both cases only when rootView is
 * non-null.
 */
package callback.handler

import com.blankj.utilcode.util.g_2
import com.zenbemex.sakura.base.bean.LoadStatus
import app.ui.content.ContentView
import io.reactivex.functions.Consumer
import jsonpath.ResponseData

class SuccessConsumer(
    private val owner: ContentOwner,
    private val type: Int,
) : Consumer<Any> {

    override fun accept(t: Any) {
        when (type) {
            0 -> (owner.rootView as ContentView?)?.apply {
                val response = t as ResponseData
                setLoadStatus(LoadStatus.LAYOUT)
                onLoadListResult(response)
            }
            /** 移除全部成功 */
            else -> (owner.rootView as ContentView?)?.apply {
                g_2.d("全部学习记录已移除！")
            }
        }
    }
}
