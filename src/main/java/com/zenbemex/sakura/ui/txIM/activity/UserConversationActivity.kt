/*
 * Opens a one-to-one chat with the user whose id arrives in the "targetUserId" extra. It builds
 * chat info and a C2C presenter for the chat view, and switches to a read-only look for system
 * conversations. initData must run before initView, because initView reads conversationId, title
 * and isSystemConversation. While the screen is resumed, OfflineCache.cacheDir holds the
 * conversation id, and pause and destroy clear it. A new intent for a different user ends the
 * current chat and rebuilds the layout in place.
 */
package com.zenbemex.sakura.ui.txIM.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.login.OfflineCache
import app.chat.listener.ChatMessageClickListener
import app.chat.listener.DraftLoadCallback
import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.view.customView.TitleBackView
import app.contract2.IntentHelper
import event.ChatEvent
import app.im.ConversationIdUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.PageRoute

@PageRoute
class UserConversationActivity : BaseConversationActivity() {
    /**
     * Display name taken from the "title" extra; it is only applied to the title bar when it is
     * non-empty.
     */
    private var title: String? = null
    private var isSystemConversation: Boolean = false
    /**
     * findCachedView memoises views here by id. The cache must be cleared whenever the layout is
     * replaced, or views from the old layout would be returned.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    companion object {
        @JvmStatic
        fun start(context: Context?, targetUserId: String?, targetUserName: String?) {
            // A null context makes the call a silent no-op.
            context ?: return
            IntentHelper.newIntent(context, UserConversationActivity::class.java, "targetUserId", targetUserId)
                .apply {
                    putExtra("title", targetUserName)
                    // Lets the activity be started from a context that is not an Activity, such as
                    // the application.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                .let { context.startActivity(it) }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_conversation

    override fun initData() {
        conversationId = intent.getStringExtra("targetUserId")
        isSystemConversation = ConversationIdUtils.isSystemConversation(conversationId)
        title = intent.getStringExtra("title")
        intent.getBooleanExtra("isFromNotification", false)

        LogUtils.d("targetUserId:" + conversationId)
        // Fallback title built from the id, for example id "42" gives "c2c_42". initView replaces
        // it with the SDK conversation id.
        if (conversationTitle.isNullOrEmpty() && !conversationId.isNullOrEmpty()) {
            conversationTitle = String.format("c2c_%s", conversationId)
        }
    }

    override fun initView() {
        super.initView()
        if (!TextUtils.isEmpty(title)) {
            val titleView = findCachedView(R.id.title_view) as TitleBackView
            titleView.setTitle(title ?: "")
        }
        val chatLayoutViewId = R.id.chat_layout
        val chatLayoutView = findCachedView(chatLayoutViewId) as ChatView?
        chatLayoutView?.initDefault()
        val chatInfo = ChatInfo()
        chatInfo.chatName = "私聊"
        chatInfo.type = ChatInfo.TYPE_C2C
        chatInfo.isTopChat = true
        chatInfo.id = conversationId
        // The presenter is attached to the view before it receives the chat info, and the view
        // then gets the same ChatInfo instance.
        val c2CChatPresenter = C2CChatPresenter()
        c2CChatPresenter.initListener()
        (findCachedView(chatLayoutViewId) as ChatView).setPresenter(c2CChatPresenter)
        c2CChatPresenter.setChatInfo(chatInfo)
        val chatLayout = findCachedView(chatLayoutViewId) as ChatView?
        chatLayout?.setChatInfo(chatInfo)
        val chatLayoutViewRef = findCachedView(chatLayoutViewId) as ChatView
        applyChatViewStyle(chatLayoutViewRef)
        val messageLayout = chatLayout?.getMessageLayout()
        if (isSystemConversation) {
            //系统会话：隐藏输入框、头像和昵称，并替换气泡背景
            val inputViewLayout = (findCachedView(chatLayoutViewId) as ChatView).inputLayout
            inputViewLayout?.visibility = View.GONE
            messageLayout?.run {
                setLeftIconVisibility(View.GONE)
                setLeftNameVisibility(View.GONE)
                setRightNameVisibility(View.GONE)
                setLeftBubble(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.shape_white_10_bg) ?: ColorDrawable())
            }
            messageLayout?.setRightBubble(ContextCompat.getDrawable(MyApplication.getAppContext(), R.drawable.shape_primary_10corner_bg) ?: ColorDrawable())
        } else {
            //显示左侧头像，隐藏双方昵称
            messageLayout?.setLeftIconVisibility(View.VISIBLE)
            messageLayout?.setLeftNameVisibility(View.INVISIBLE)
            messageLayout?.setRightNameVisibility(View.INVISIBLE)
        }

        messageLayout?.onItemClickListener = ChatMessageClickListener(this)

        // conversationTitle now holds the SDK conversation id for this user. That id is used to
        // fetch the conversation, and the result is passed to DraftLoadCallback.
        conversationTitle = TUIChatUtils.getConversationIdByUserId(conversationId, false)
        if (!TextUtils.isEmpty(conversationTitle)) {
            V2TIMManager.getConversationManager()
                .getConversation(
                    conversationTitle, DraftLoadCallback(this)
                )
        }
    }

    override fun initListener() {}

    override fun onDestroy() {
        super.onDestroy()
        val chatLayoutViewId = R.id.chat_layout
        // exitChat is called only when the chat view exists in the current layout.
        findCachedView(chatLayoutViewId)?.run {
            (findCachedView(chatLayoutViewId) as ChatView).exitChat()
        }
        OfflineCache.cacheDir = ""
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val chatLayoutViewId = R.id.chat_layout
        val newConversationId = intent.getStringExtra("targetUserId")
        // 判断是否是同一个会话的数据需要刷新
        if (!TextUtils.equals(newConversationId, conversationId)) {
            // The old chat is left before the layout is replaced, and the intent is swapped so
            // that initData reads the new extras.
            findCachedView(chatLayoutViewId)?.run {
                (findCachedView(chatLayoutViewId) as ChatView).exitChat()
            }
            OfflineCache.cacheDir = newConversationId!!
            this.intent = intent
            // Replaces the whole view tree, so the view cache is cleared before initView looks
            // views up again.
            setContentView(R.layout.activity_user_conversation)
            viewCache.clear()
            initData()
            initView()
        }
    }

    override fun onPause() {
        super.onPause()
        OfflineCache.cacheDir = ""
    }

    override fun onResume() {
        super.onResume()

        // Marks this conversation as current for OfflineCache; a null id stores an empty string.
        OfflineCache.cacheDir = conversationId ?: ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: ChatEvent) {
    }

    /**
     * Returns the cached view, or else looks it up and caches it. An id that is not in the layout
     * returns null and is not cached, so it is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.apply { viewCache[id] = this }
    }
}
