package x9

import android.view.View
import android.widget.PopupWindow
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.ui.speak.adapter.TopicTypeAdapter
import common.NetworkRequester
import json.ApiResponse

/**
 * "收藏" of a sentence's popup: adds the sentence to the favourites, or takes it out when it is
 * there; the reply reaches the list's handler as message 2 with the row's position.
 */
class CollectClickListener(
    private val adapter: TopicTypeAdapter,
    private val window: PopupWindow,
    private val statementId: String?,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        window.dismiss()
        try {
            val request = ApiResponse(null)
            request.put("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
            request.put("currentTime", System.currentTimeMillis())
            request.put("statementId", statementId)
            NetworkRequester.request(
                request.toJsonString(), "https://api.app.example/api/app/speak/updateCollect",
                adapter.handler, 2, position, -1L
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
