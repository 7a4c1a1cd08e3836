package com.zenbemex.sakura.ui.txIM.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.chat.listener.ConversationDraftCallback
import app.chat.listener.GroupInfoCallback
import app.chat.listener.GroupMessageClickListener
import app.event2.GroupDestroyEvent
import app.event2.GroupNameChangeEvent
import app.login.OfflineCache
import app.ui.PageRoute
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.TitleBackView
import listeners.DispatchListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Chat screen for a group conversation. conversationId holds the group id passed in as "groupId";
 * the title shows the group name and its member count, and the title's right button opens the
 * group's details and settings.
 */
@PageRoute
class GroupConversationActivity : BaseConversationActivity() {

    /** The group chat shown here; its @-mentions are filled in from the conversation. */
    var groupInfo: GroupInfo? = null
    var groupName: String? = null

    /** The group's member count, shown after the name. */
    var unreadCount: Int = 0

    companion object {
        /** Request code of the @-member picker (GroupMemberSelectActivity). */
        private const val REQUEST_SELECT_MEMBER = 1

        /** Result code the picker answers with when a member was chosen. */
        private const val RESULT_MEMBER_SELECTED = 3

        @JvmStatic
        fun start(context: Context?, groupId: String?, title: String?, conversationId: String?) {
            context ?: return
            val intent = Intent(context, GroupConversationActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("title", title)
            intent.putExtra("conversationId", conversationId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_conversation

    override fun initData() {
        conversationId = intent.getStringExtra("groupId")
        groupName = intent.getStringExtra("title")
        // The SDK conversation id of the group, for its draft and @-mentions.
        conversationTitle = intent.getStringExtra("conversationId")
        if (conversationTitle.isNullOrEmpty() && !conversationId.isNullOrEmpty()) {
            conversationTitle = TUIChatUtils.getConversationIdByUserId(conversationId, true)
        }
    }

    override fun initView() {
        super.initView()
        val titleView = findViewById<TitleBackView>(R.id.title_view)
        titleView.addRightView(ImageView(this).apply { setImageResource(android.R.drawable.ic_menu_more) }) {
            val intent = Intent(this, GroupDetailAndSettingActivity::class.java)
            intent.putExtra("groupId", conversationId)
            startActivity(intent)
        }
        updateTitle()

        val chatLayout = findViewById<ChatView>(R.id.chat_layout)
        chatLayout.initDefault()
        val info = GroupInfo()
        info.chatName = groupName
        info.id = conversationId
        groupInfo = info
        val presenter = GroupChatPresenter()
        presenter.initListener()
        chatLayout.setPresenter(presenter)
        presenter.setChatInfo(info)
        chatLayout.setChatInfo(info)
        applyChatViewStyle(chatLayout)
        chatLayout.messageLayout.setLeftIconVisibility(View.VISIBLE)
        chatLayout.messageLayout.onItemClickListener = GroupMessageClickListener(this)
        chatLayout.inputLayout.setStartActivityListener(DispatchListener(this))

        if (!conversationId.isNullOrEmpty()) {
            V2TIMManager.getGroupManager().getGroupsInfo(listOf(conversationId), GroupInfoCallback(this))
        }
        if (!TextUtils.isEmpty(conversationTitle)) {
            V2TIMManager.getConversationManager().getConversation(conversationTitle, ConversationDraftCallback(this))
        }
    }

    override fun initListener() {}

    /** Shows the group name with the member count, e.g. "日语学习群(12)". */
    fun updateTitle() {
        val name = groupName.orEmpty()
        val title = if (unreadCount > 0) "$name($unreadCount)" else name
        findViewById<TitleBackView>(R.id.title_view)?.setTitle(title)
    }

    /** The @-member picker's result: the chosen member's name card and id are put into the input. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_MEMBER && resultCode == RESULT_MEMBER_SELECTED && data != null) {
            val name = data.getStringExtra("user_namecard_select")
            val id = data.getStringExtra("user_id_select")
            findViewById<ChatView>(R.id.chat_layout)?.inputLayout?.updateInputText(arrayListOf(name), arrayListOf(id))
        }
    }

    override fun onResume() {
        super.onResume()
        OfflineCache.cacheDir = conversationId ?: ""
    }

    override fun onPause() {
        super.onPause()
        OfflineCache.cacheDir = ""
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ChatView>(R.id.chat_layout)?.exitChat()
        OfflineCache.cacheDir = ""
    }

    /** A new group name from the settings screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: GroupNameChangeEvent?) {
        if (event != null && event.type == 0 && event.groupId == conversationId) {
            groupName = event.groupName
            updateTitle()
        }
    }

    /** The group was dismissed or left: its chat closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: GroupDestroyEvent?) {
        if (event != null && event.type == 0 && event.groupId == conversationId) {
            finish()
        }
    }
}
