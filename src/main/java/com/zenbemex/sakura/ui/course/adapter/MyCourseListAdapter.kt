package com.zenbemex.sakura.ui.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.comment.CourseItemHandler
import app.course.click.CourseItemClickListener
import app.text.StringUtils
import com.bumptech.glide.Glide
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.course.model.MyCourse

/**
 * The member's purchased courses: cover, name, how far the member got and the expiry state. In
 * edit mode each row shows its selection mark and a tap toggles it; otherwise a tap goes to
 * [onItemClickListener]'s fragment (CourseItemClickListener decides what opens).
 */
class MyCourseListAdapter(val context: Context?, @JvmField var dataList: MutableList<MyCourse>) :
    RecyclerView.Adapter<MyCourseListAdapter.ViewHolder>() {

    /** The course list screen that handles taps outside edit mode. */
    var onItemClickListener: CourseItemHandler? = null

    var isEditMode = false
        private set

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check: ImageView = view.findViewById(R.id.iv_my_course_check)
        val cover: ImageView = view.findViewById(R.id.iv_my_course_cover)
        val name: TextView = view.findViewById(R.id.tv_my_course_name)
        val progress: TextView = view.findViewById(R.id.tv_my_course_progress)
        val status: TextView = view.findViewById(R.id.tv_my_course_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_course, parent, false))

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.name.text = item.courseName
        holder.progress.text = if (item.lastVideo.isNullOrEmpty()) "已学${item.percent ?: "0"}%" else "已学${item.percent ?: "0"}% · 上次学到：${item.lastVideo}"
        // Status "1": the course's validity is over.
        holder.status.text = if (item.courseStatus == "1") "已过期" else ""
        Glide.with(holder.cover.context).load(StringUtils.buildImageUrl("https://media.app.example", item.coverPath)).into(holder.cover)
        holder.check.visibility = if (isEditMode) View.VISIBLE else View.GONE
        holder.check.setImageResource(if (item.isSelect) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background)
        holder.itemView.setOnClickListener(CourseItemClickListener(this, item, position))
    }

    /** Shows or hides the selection marks. */
    fun setEditMode(editMode: Boolean) {
        isEditMode = editMode
        notifyDataSetChanged()
    }

    /** Removes the course at [position] (after it was deleted on the server). */
    fun removeItem(position: Int) {
        if (position < 0 || position >= dataList.size) return
        dataList.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, dataList.size - position)
    }

    /** Appends a further page of courses. */
    fun addData(list: List<MyCourse>) {
        val start = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }
}
