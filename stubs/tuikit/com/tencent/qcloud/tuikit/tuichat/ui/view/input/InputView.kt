// Stand-in for TUIKit's InputView (tuichat): the text input of a ChatView.
package com.tencent.qcloud.tuikit.tuichat.ui.view.input

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo
import com.tencent.qcloud.tuikit.tuichat.bean.DraftInfo
import com.tencent.qcloud.tuikit.tuichat.bean.ReplyPreviewBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils

/**
 * A quoted-message line (shown by showReplyPreview, tap to drop it), a text field and a send
 * button that hands a text message to the MessageHandler. Typing "@" in a group chat asks the
 * OnStartActivityListener to pick a member.
 */
class InputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** Opens the member picker when "@" is typed in a group chat. */
    interface OnStartActivityListener {
        fun onStartGroupMemberSelectActivity()
    }

    /** Receives the message built from the input when send is pressed. */
    fun interface MessageHandler {
        fun sendMessage(msg: TUIMessageBean)
    }

    private val replyView = TextView(context)
    private val input = EditText(context)
    private val sendButton = Button(context)
    private var chatInfo: ChatInfo? = null
    private var messageHandler: MessageHandler? = null
    private var startActivityListener: OnStartActivityListener? = null
    private var replyPreview: ReplyPreviewBean? = null
    private var typingByCode = false

    init {
        orientation = VERTICAL
        replyView.visibility = View.GONE
        replyView.setOnClickListener { hideReplyPreview() }
        addView(replyView)
        val row = LinearLayout(context)
        row.addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        sendButton.text = "发送"
        sendButton.setOnClickListener { send() }
        row.addView(sendButton)
        addView(row)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val typedAt = !typingByCode && count == 1 && s?.getOrNull(start) == '@'
                if (typedAt && chatInfo?.type == ChatInfo.TYPE_GROUP) {
                    startActivityListener?.onStartGroupMemberSelectActivity()
                }
            }
        })
    }

    fun setChatInfo(info: ChatInfo?) {
        chatInfo = info
    }

    fun setMessageHandler(handler: MessageHandler?) {
        messageHandler = handler
    }

    fun setStartActivityListener(listener: OnStartActivityListener?) {
        startActivityListener = listener
    }

    /** The stand-in input has no video recording action, so there is nothing to switch off. */
    fun disableVideoRecordAction(disable: Boolean) {}

    private fun send() {
        val text = input.text.toString()
        if (text.isBlank()) return
        messageHandler?.sendMessage(ChatMessageBuilder.buildTextMessage(text))
        input.setText("")
        hideReplyPreview()
    }

    /** Saves the current text as the conversation's draft (empty text clears it). */
    fun setDraft() {
        val info = chatInfo ?: return
        if (info.id.isNullOrEmpty()) return
        val conversationId = TUIChatUtils.getConversationIdByUserId(info.id, info.type == ChatInfo.TYPE_GROUP)
        V2TIMManager.getConversationManager().setConversationDraft(conversationId, input.text.toString().ifEmpty { null }, null)
    }

    /** Puts a saved draft back into the input. */
    fun setDraftInfo(draftInfo: DraftInfo) {
        setText(draftInfo.draftText.orEmpty())
    }

    fun showReplyPreview(bean: ReplyPreviewBean) {
        replyPreview = bean
        replyView.text = "${bean.messageSender}: ${bean.messageAbstract}"
        replyView.visibility = View.VISIBLE
    }

    private fun hideReplyPreview() {
        replyPreview = null
        replyView.visibility = View.GONE
    }

    fun appendText(text: String?) {
        setText(input.text.toString() + text.orEmpty())
    }

    fun appendAtText() {
        appendText("@")
    }

    /** Completes a trailing "@" with the chosen members' names, as "@name "; ids are not kept (the store records no @-mentions). */
    fun updateInputText(names: List<String?>, ids: List<String?>) {
        val base = input.text.toString().removeSuffix("@")
        setText(base + names.joinToString("") { "@$it " })
    }

    private fun setText(text: String) {
        typingByCode = true
        input.setText(text)
        input.setSelection(text.length)
        typingByCode = false
    }
}
