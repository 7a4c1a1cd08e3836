/*
 * Handles taps on chat message items for the conversation screen. Long presses and text selection
 * open the activity's message menu, but messages with msgType 2 get no menu. Re-editing a revoked
 * message puts its text back into the input box of the cached chat layout, and avatar taps are
 * only logged.
 */
package app.chat.listener

import android.util.Log
import android.view.View
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.activity.UserConversationActivity

class ChatMessageClickListener(val activity: UserConversationActivity) :
    OnItemClickListener() {
    override fun onMessageLongClick(view: View, position: Int, msgBean: TUIMessageBean) {
        //当消息被长按时触发
        Log.i("NiceVideoPlayer", "onMessageLongClick")
        // A long press on a message with msgType 2 shows nothing; every other type reaches
        // showMessageMenu with false.
        if (msgBean.msgType == 2) {
            return
        }
        this.activity.showMessageMenu(msgBean, false)
    }

    override fun onUserIconClick(view: View, position: Int, msgBean: TUIMessageBean) {
        //当用户头像被点击时触发
        Log.i("NiceVideoPlayer", "onUserIconClick：" + msgBean.sender)
    }

    override fun onUserIconLongClick(view: View?, position: Int, msgBean: TUIMessageBean?) {
        //当用户头像被长按时触发
    }

    override fun onReEditRevokeMessage(view: View?, position: Int, originBean: TUIMessageBean?) {
        //当重新编辑撤回消息时触发
        if (originBean == null) return
        // Only msgType 1 restores text, and its text element is appended to whatever the input
        // already holds rather than replacing it.
        if (originBean.msgType == 1) {
            val chatView =
                this.activity.findCachedView(R.id.chat_layout) as ChatView
            chatView.inputLayout.appendText((originBean.v2TIMMessage.textElem.text))
        }
    }

    override fun onTextSelected(view: View?, position: Int, contentBean: TUIMessageBean?) {
        //当文本消息的文本内容被选中时触发
        if (contentBean!!.msgType == 2) {
            return
        }
        this.activity.showMessageMenu(contentBean, false)
    }
}
