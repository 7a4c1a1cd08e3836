/*
 * Handles clicks on the group chat's message list for a group conversation screen. Long presses
 * and text selection open the message menu, except on custom messages. Tapping an avatar opens the
 * sender's member details. A re-edit puts the text of a revoked text message back into the input.
 * A long press on someone else's avatar shows a three-item dialog whose choices MemberMenuListener
 * handles.
 */
package app.chat.listener

import android.util.Log
import android.view.View
import android.text.TextUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.txIM.activity.GroupConversationActivity
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberInfoDetailActivity
import ui.dialog2.GroupMessageDialog

/**
 * 群聊
 */
class GroupMessageClickListener(private val activity: GroupConversationActivity): OnItemClickListener() {

    /**
     * 响应消息项长按事件
     *
     * @param view        视图
     * @param position    位置
     * @param messageInfo 消息信息
     */
    override fun onMessageLongClick(view: View, position: Int, messageInfo: TUIMessageBean) {
        Log.i("NiceVideoPlayer", "onMessageLongClick")
        // Custom-type messages get no menu on long press.
        if (messageInfo.msgType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            activity.showMessageMenu(messageInfo, false)
        }
    }

    /**
     * 重新编辑消息
     *
     * @param view    视图
     * @param position  位置
     * @param bean    选中的消息实体
     */
    override fun onReEditRevokeMessage(view: View?, position: Int, bean: TUIMessageBean?) {
        bean?.let { TUIMessageBean ->
            if (TUIMessageBean.msgType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                activity.findViewById<ChatView>(R.id.chat_layout).inputLayout
                    .appendText(TUIMessageBean.v2TIMMessage.textElem.text)
            }
        }

    }

    /**
     * 响应消息项文本块点击事件
     *
     * @param view  视图
     * @param position 位置
     * @param messageInfo 指定的消息
     */
    override fun onTextSelected(view: View?, position: Int, messageInfo: TUIMessageBean?) {
        // The message is dereferenced with !!, so a null message throws NullPointerException here.
        if (messageInfo!!.msgType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            activity.showMessageMenu(messageInfo, false)
        }
    }

    /**
     * 响应用户头像点击事件
     *
     * @param view        作用的视图
     * @param position    点击的索引
     * @param messageInfo 消息
     */
    override fun onUserIconClick(view: View, position: Int, messageInfo: TUIMessageBean) {
        Log.i("NiceVideoPlayer", "onUserIconClick：${messageInfo.sender}")
        // A missing conversationId is passed as an empty string.
        GroupMemberInfoDetailActivity.start(activity, activity.conversationId ?: "", null, imId = messageInfo.sender, isChat = true)
    }

    /**
     * 响应用户头像长按事件
     *
     * @param view        作用的视图
     * @param position    点击的索引
     * @param bean 消息
     */
    override fun onUserIconLongClick(view: View?, position: Int, bean: TUIMessageBean?) {
        // A long press on your own avatar does nothing, and so does a null message.
        if (bean?.isSelf == true) {
            return
        }
        if (bean == null) {
            return
        }
        // The "id" values "1", "2" and "3" are the keys MemberMenuListener.onSelect checks to view
        // the profile, insert an @ or open a private chat.
        val dataList = ArrayList<HashMap<String, String>>().apply {
            add(hashMapOf("content" to "查看资料","id" to "1"))
            add(hashMapOf("content" to "@TA","id" to "2"))
            add(hashMapOf("content" to "私信","id" to "3"))
        }
        val activityDialog :GroupMessageDialog.Builder =  GroupMessageDialog.Builder(
            activity).setDataList(dataList)
        val dialog = activityDialog.create()
        // The name is held in a one-element array so that MemberMenuListener sees the same slot
        // and can change it. The order is group name card, then nickname, then sender id.
        val nameHolder: Array<String?> = arrayOfNulls(1)
        if (!TextUtils.isEmpty(bean.nameCard)) {
            nameHolder[0] = bean.nameCard
        } else if (!TextUtils.isEmpty(bean.nickName)) {
            nameHolder[0]= bean.nickName
        } else {
            nameHolder[0] = bean.sender
        }

        // The helper is set after create(), so the builder must still deliver selections to the
        // dialog it has already built.
        activityDialog.setHelper(MemberMenuListener(activity,bean,nameHolder,dialog))

        // Showing a dialog on a destroyed or finishing activity would fail, so the dialog is only
        // shown when the activity is alive.
        if (!activity.isDestroyed && !activity.isFinishing) {
            dialog.show()
            try {
                val window = dialog.window!!
                val layoutAttributes = window.attributes.apply {
                    // The width is in pixels. It is set after show(), and any exception from the
                    // window is caught and printed.
                    width = 400
                }
                dialog.window!!.attributes = layoutAttributes
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
