package com.zenbemex.sakura.ui.txIM.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.MessageLongClickListener
import app.ui.listener2.ViewClickListener
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener

/**
 * Base of the app's own chat message rows: a tap on the row goes to onMessageClick and a long
 * press opens the message menu through the list's [onItemClickListener].
 */
abstract class BaseTIMMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** The message list's click listener (the chat screen's). */
    var onItemClickListener: OnItemClickListener? = null

    /** Shows [message] in this row and wires its tap and long press. */
    open fun layoutViews(message: TUIMessageBean, position: Int) {
        itemView.setOnClickListener(ViewClickListener(this, message))
        itemView.setOnLongClickListener(MessageLongClickListener(this, message))
    }

    /** A tap on the message; rows that open something override it. */
    open fun onMessageClick(view: View, message: TUIMessageBean) {}

    /** The message menu (copy, delete, report...) of the chat screen for [message]. */
    fun showMenu(view: View, message: TUIMessageBean) {
        onItemClickListener?.onMessageLongClick(view, adapterPosition, message)
    }
}
