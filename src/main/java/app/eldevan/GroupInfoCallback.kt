/*
 * Completes the group-info lookup for one message by notifying it through AppConfig. The first
 * result's group name is passed when the lookup returns any results. An empty, null or failed
 * result notifies the message without a name.
 */
package app.eldevan

import app.notify.AppConfig
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class GroupInfoCallback(
    private val notifier: AppConfig,
    private val message: V2TIMMessage
) :
    V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
    override fun onSuccess(result: List<V2TIMGroupInfoResult>?) {
        if (result.isNullOrEmpty()) {
            notifier.notifyMessage(message)
        } else {
            notifier.notifyMessage(message, result[0].groupInfo.groupName)
        }
    }

    override fun onError(code: Int, desc: String?) {
        notifier.notifyMessage(message)
    }
}
