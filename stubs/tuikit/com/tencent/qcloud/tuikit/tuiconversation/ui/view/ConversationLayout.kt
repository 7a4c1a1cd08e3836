// Stand-in for TUIKit's ConversationLayout (tuiconversation): a title line over the conversation list.
package com.tencent.qcloud.tuikit.tuiconversation.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter

/** The list has id conversation_list; initDefault gives it its adapter and loads it. */
class ConversationLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * A bare centred TextView here, where TUIKit's layout has a TitleBarLayout with a title and
     * side buttons.
     */
    val titleBar = TextView(context).apply { gravity = Gravity.CENTER }
    val conversationList = ConversationListLayout(context).apply { id = R.id.conversation_list }
    private var presenter: ConversationPresenter? = null

    init {
        orientation = VERTICAL
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(conversationList, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun setPresenter(conversationPresenter: ConversationPresenter) {
        presenter = conversationPresenter
        conversationList.setPresenter(conversationPresenter)
    }

    fun initDefault() {
        val adapter = ConversationListAdapter()
        conversationList.setAdapter(adapter)
        presenter?.setAdapter(adapter)
        conversationList.loadConversation(0)
    }

    fun deleteConversation(conversationInfo: ConversationInfo) {
        presenter?.deleteConversation(conversationInfo)
    }
}
