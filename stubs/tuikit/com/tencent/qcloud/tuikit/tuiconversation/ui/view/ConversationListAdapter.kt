// Stand-in for TUIKit's ConversationListAdapter (tuiconversation): binds conversation rows.
package com.tencent.qcloud.tuikit.tuiconversation.ui.view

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
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Each row: avatar, title over last message, time over unread count; clicks go to the list's listeners. */
class ConversationListAdapter : RecyclerView.Adapter<ConversationListAdapter.Holder>() {
    private val items = ArrayList<ConversationInfo>()
    private var list: ConversationListLayout? = null

    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val avatar = ImageView(row.context)
        val title = TextView(row.context)
        val message = TextView(row.context)
        val time = TextView(row.context)
        val unread = TextView(row.context)

        init {
            row.gravity = Gravity.CENTER_VERTICAL
            val middle = LinearLayout(row.context).apply {
                orientation = LinearLayout.VERTICAL
                addView(title)
                addView(message)
            }
            val end = LinearLayout(row.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.END
                addView(time)
                addView(unread)
            }
            row.addView(avatar)
            row.addView(middle, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(end)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        list = recyclerView as? ConversationListLayout
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        list = null
    }

    /** Number of conversations shown. */
    val dataCount: Int get() = items.size

    fun setDataSource(data: List<ConversationInfo>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        val n = items.size
        items.clear()
        if (n > 0) notifyItemRangeRemoved(0, n)
    }

    /** Position of the conversation (matched by conversationId), or -1. */
    fun getIndexInAdapter(info: ConversationInfo): Int = items.indexOfFirst { it === info || it.conversationId == info.conversationId }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(row)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val style = list ?: return
        val info = items[position]
        val dm = holder.row.resources.displayMetrics
        fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), dm).toInt()

        holder.row.setBackgroundColor(style.itemBackgroundColor)
        holder.row.setPadding(dp(16), dp(12), dp(16), dp(12))
        holder.avatar.layoutParams = LinearLayout.LayoutParams(dp(48), dp(48)).apply { marginEnd = dp(12) }
        // Every avatar is a flat light-gray fill, whereas TUIKit's adapter loads the
        // conversation's face images.
        holder.avatar.setImageDrawable(ColorDrawable(Color.LTGRAY))
        val radius = style.itemAvatarRadius.toFloat()
        holder.avatar.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, minOf(radius, view.width / 2f))
        }
        holder.avatar.clipToOutline = true
        holder.title.text = info.title
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.itemTopTextSize.toFloat())
        holder.message.text = info.lastMessageText
        holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.itemBottomTextSize.toFloat())
        // Always the fixed MM-dd HH:mm pattern, whereas TUIKit formats the time relative to now,
        // showing only the hour and minute for today.
        holder.time.text = if (info.lastMessageTime > 0) SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(info.lastMessageTime * 1000)) else ""
        holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.itemDateTextSize.toFloat())
        // The raw count with no cap, whereas TUIKit shows 99+ for counts above 99.
        holder.unread.text = info.unRead.toString()
        holder.unread.visibility = if (info.unRead > 0) View.VISIBLE else View.GONE

        holder.row.setOnClickListener { style.onItemClickListener?.onItemClick(it, holder.adapterPosition, info) }
        holder.row.setOnLongClickListener {
            style.onItemLongClickListener?.OnItemLongClick(it, info)
            true
        }
    }
}
