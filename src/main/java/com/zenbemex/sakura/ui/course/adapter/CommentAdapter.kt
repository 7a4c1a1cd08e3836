/*
 * Binds comment rows from untyped data: each element of dataList is read as a Map whose nickName,
 * content, createTime and headPortrait entries fill the row. addData replaces dataList with a new
 * list that has the page appended, and reports only the inserted range to the RecyclerView.
 */
package com.zenbemex.sakura.ui.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.text.StringUtils
import app.util.getTypedValue
import com.bumptech.glide.Glide
import com.zenbemex.sakura.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A course's comments (the rows of the comment list reply): who wrote it, the text and when.
 * Pages are appended with addData.
 */
class CommentAdapter(val context: Context?, list: List<*>?) : RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

    /**
     * Kept as a plain field for Java callers. Its type is a read-only List, so new pages replace
     * it rather than being added to it.
     */
    @JvmField
    var dataList: List<*>? = list

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val head: ImageView = view.findViewById(R.id.iv_comment_head)
        val name: TextView = view.findViewById(R.id.tv_comment_name)
        val content: TextView = view.findViewById(R.id.tv_comment_content)
        val time: TextView = view.findViewById(R.id.tv_comment_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_course_comment, parent, false))

    override fun getItemCount(): Int = dataList?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An element that is not a Map returns here and leaves the holder's views exactly as they
        // were last bound.
        val item = dataList?.get(position) as? Map<*, *> ?: return
        holder.name.text = getTypedValue(item, "nickName", "")
        holder.content.text = getTypedValue(item, "content", "")
        // createTime is read as any Number and widened to epoch milliseconds; a missing or zero
        // value gives a blank time.
        val time = getTypedValue<Number>(item, "createTime", 0).toLong()
        holder.time.text = if (time > 0) SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(Date(time)) else ""
        val head = getTypedValue(item, "headPortrait", "")
        // An empty headPortrait gives Glide a null model instead of an address made of the base
        // alone.
        Glide.with(holder.head.context).load(if (head.isEmpty()) null else StringUtils.buildImageUrl("https://media.app.example", head)).into(holder.head)
    }

    /** Appends the next page of comments. */
    fun addData(list: List<*>?) {
        if (list.isNullOrEmpty()) return
        // With 20 rows already shown and a page of 10 added, start is 20 and rows 20 to 29 are
        // reported as inserted.
        val start = itemCount
        dataList = (dataList ?: emptyList<Any?>()) + list
        notifyItemRangeInserted(start, list.size)
    }
}
