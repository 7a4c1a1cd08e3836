// Stand-in for TUIKit's MessageAdapter (tuichat): binds the messages of a chat, oldest first, as simple rows.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message

import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each row: a time line (when 5 minutes passed since the previous message), then either a tip
 * (revoked) or avatar, name and bubble, on the right for the user's own messages. Clicks go to the
 * list's OnItemClickListener.
 */
class MessageAdapter : RecyclerView.Adapter<MessageAdapter.Holder>() {
    private val items = ArrayList<TUIMessageBean>()
    private var list: MessageRecyclerView? = null

    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val time = TextView(row.context)
        val tips = TextView(row.context)
        val line = LinearLayout(row.context)
        val avatar = ImageView(row.context)
        val column = LinearLayout(row.context)
        val name = TextView(row.context)
        val bubble = TextView(row.context)
        val selectHelper = SelectTextHelper(bubble)

        init {
            row.orientation = LinearLayout.VERTICAL
            time.gravity = Gravity.CENTER
            tips.gravity = Gravity.CENTER
            column.orientation = LinearLayout.VERTICAL
            column.addView(name)
            column.addView(bubble)
            line.addView(avatar)
            line.addView(column)
            row.addView(time, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            row.addView(tips, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            row.addView(line, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        list = recyclerView as? MessageRecyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        list = null
    }

    /** Replaces all messages (oldest first). */
    fun setDataSource(messages: List<TUIMessageBean>) {
        items.clear()
        items.addAll(messages)
        notifyDataSetChanged()
        scrollToEnd()
    }

    fun addItem(message: TUIMessageBean) {
        if (items.any { it.msgId != null && it.msgId == message.msgId }) return
        items.add(message)
        notifyItemInserted(items.size - 1)
        scrollToEnd()
    }

    /** Redraws the message with this id (e.g. after a revoke). */
    fun refreshItem(msgId: String?) {
        val position = items.indexOfFirst { it.msgId == msgId }
        if (position >= 0) notifyItemChanged(position)
    }

    /** Position of the message in the list, or -1. */
    fun getMessagePosition(message: TUIMessageBean): Int = items.indexOfFirst { it === message || (it.msgId != null && it.msgId == message.msgId) }

    fun removeItem(position: Int) {
        if (position !in items.indices) return
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    private fun scrollToEnd() {
        if (items.isNotEmpty()) list?.scrollToPosition(items.size - 1)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(row)
    }

    /**
     * Every message gets the same row in this stub, and any type other than text shows only its
     * one-line extra text, so an image reads "[图片]" and a video "[视频]"; TUIKit's adapter instead
     * picks a view holder per message type and draws pictures and video covers.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val style = list ?: return
        val bean = items[position]
        val dm = holder.row.resources.displayMetrics
        fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), dm).toInt()

        val previous = items.getOrNull(position - 1)
        holder.time.visibility = if (previous == null || bean.messageTime - previous.messageTime >= 300) View.VISIBLE else View.GONE
        holder.time.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(bean.messageTime * 1000))
        holder.time.setTextColor(style.timeColor)
        holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.timeSize.toFloat())
        holder.time.background = style.timeBubble

        if (bean.isRevoked) {
            holder.line.visibility = View.GONE
            holder.tips.visibility = View.VISIBLE
            holder.tips.setTextColor(style.tipsColor)
            holder.tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.tipsSize.toFloat())
            val reEdit = bean.isSelf && bean.msgType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
            holder.tips.text = if (reEdit) "${bean.extra} 重新编辑" else bean.extra
            holder.tips.setOnClickListener(if (reEdit) View.OnClickListener {
                style.onItemClickListener?.onReEditRevokeMessage(it, holder.adapterPosition, bean)
            } else null)
            return
        }
        holder.tips.visibility = View.GONE
        holder.line.visibility = View.VISIBLE

        val self = bean.isSelf
        holder.line.gravity = if (self) Gravity.END else Gravity.START
        holder.line.removeAllViews()
        if (self) {
            holder.line.addView(holder.column)
            holder.line.addView(holder.avatar)
        } else {
            holder.line.addView(holder.avatar)
            holder.line.addView(holder.column)
        }
        holder.column.gravity = if (self) Gravity.END else Gravity.START

        holder.avatar.layoutParams = LinearLayout.LayoutParams(dp(style.avatarSize[0]), dp(style.avatarSize[1]))
        // This stub always shows a light-gray placeholder as the avatar, whatever the sender;
        // TUIKit's adapter loads the sender's face image into it.
        holder.avatar.setImageDrawable(ColorDrawable(Color.LTGRAY))
        val radius = dp(style.avatarRadius).toFloat()
        holder.avatar.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, minOf(radius, view.width / 2f))
        }
        holder.avatar.clipToOutline = true
        holder.avatar.visibility = if (self) View.VISIBLE else style.leftIconVisibility

        holder.name.text = bean.nameCard?.takeIf { it.isNotEmpty() } ?: bean.nickName?.takeIf { it.isNotEmpty() } ?: bean.sender
        holder.name.setTextColor(style.nameColor)
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.nameSize.toFloat())
        holder.name.visibility = if (self) style.rightNameVisibility else style.leftNameVisibility

        holder.bubble.text = bean.extra
        holder.bubble.setTextColor(if (self) style.rightContentColor else style.leftContentColor)
        holder.bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.contentSize.toFloat())
        holder.bubble.background = (if (self) style.rightBubble else style.leftBubble)?.let { it.constantState?.newDrawable() ?: it }
        holder.bubble.setPadding(dp(10), dp(8), dp(10), dp(8))

        holder.avatar.setOnClickListener { style.onItemClickListener?.onUserIconClick(it, holder.adapterPosition, bean) }
        holder.avatar.setOnLongClickListener {
            style.onItemClickListener?.onUserIconLongClick(it, holder.adapterPosition, bean)
            true
        }
        if (bean.msgType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            holder.bubble.setOnClickListener { SelectTextHelper.a(holder.selectHelper, it) }
            holder.bubble.setOnLongClickListener {
                holder.selectHelper.selectAll()
                style.onItemClickListener?.onTextSelected(it, holder.adapterPosition, bean)
                true
            }
        } else {
            holder.bubble.setOnClickListener(null)
            holder.bubble.setOnLongClickListener {
                style.onItemClickListener?.onMessageLongClick(it, holder.adapterPosition, bean)
                true
            }
        }
    }
}
