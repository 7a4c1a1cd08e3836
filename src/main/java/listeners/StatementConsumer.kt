package listeners

import app.view2.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.ui.speak.activity.TopicTypeActivity
import io.reactivex.functions.Consumer
import json.ApiResponse

/**
 * The reply to a sentence request: its audio path is kept on the sentence at [position], which
 * then plays ([slow] or normal speed).
 */
class StatementConsumer(
    private val activity: TopicTypeActivity,
    private val position: Int,
    private val slow: Boolean
) : Consumer<String> {
    override fun accept(reply: String) {
        val response = ApiResponse(reply)
        when (response.getCode()) {
            "0000" -> {
                val statement = activity.adapter?.a_4?.getOrNull(position) ?: return
                statement.filePath = response["filePath"]?.toString()
                if (statement.filePath.isNullOrEmpty()) ToastUtils.f("该句暂无音频") else activity.playAudio(position, slow)
            }
            "0003" -> AppUtils.showLoginExpired(activity)
            else -> ToastUtils.f(response.message())
        }
    }
}
