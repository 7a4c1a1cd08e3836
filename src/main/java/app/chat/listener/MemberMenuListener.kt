/*
 * Carries out the choice made in the avatar long-press dialog for the message's sender. Key "1"
 * opens their member details, "2" inserts an @ mention in the input, and "3" opens a one-to-one
 * chat. The name array is shared with the code that built the dialog. The dialog is dismissed
 * after any key.
 */
package app.chat.listener

import android.text.TextUtils
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.zenbemex.sakura.ui.txIM.activity.BaseConversationActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberInfoDetailActivity
import app.ui.OnStringIntListener
import ui.dialog2.GroupMessageDialog

class MemberMenuListener(val activity: BaseConversationActivity, val message: TUIMessageBean, val nameHolder: Array<String?>,val dialog:GroupMessageDialog):OnStringIntListener {

    override fun onSelect(key: String, index: Int) {
        // The keys match the "id" values of the dialog's data list; an unknown key only dismisses
        // the dialog.
        if ("1" == key) {
            GroupMemberInfoDetailActivity.start(activity, activity.conversationId ?: "", null, imId = message.sender, isChat = true)
        }else if ("2" == key)  {
            //插入@
            activity.chatView?.inputLayout?.appendAtText()
            // The mention uses the name already in nameHolder[0] together with the sender id, and
            // is skipped if chatView or its input is null.
            activity.chatView?.inputLayout?.updateInputText(arrayListOf(nameHolder[0]),arrayListOf(message.sender))
        }else if ("3" == key) {
            //私信
            if (!TextUtils.isEmpty(message.nameCard)) {
                nameHolder[0] = message.nameCard
            } else if (!TextUtils.isEmpty(message.nickName)) {
                nameHolder[0] = message.nickName
            } else {
                nameHolder[0] = message.sender
            }
            com.zenbemex.sakura.ui.txIM.activity.UserConversationActivity.start(
                activity,
                message.sender,
                nameHolder[0]
            )
        }
        // Dismissing here means every selection closes the dialog, including unknown keys.
        dialog.dismiss()
    }

}
