/*
 * Fills each course row from one map of the catalogue reply, using getTypedValue with empty-string
 * defaults so a missing key gives blank text. The cover image is loaded with Glide from the media
 * host followed by coverPath.
 */
package com.zenbemex.sakura.ui.course.adapter

import android.widget.ImageView
import app.util.getTypedValue
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R

/** The course tab's list: one row per course of the catalogue reply. */
class CourseListAdapter(data: MutableList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_course_list, data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        holder.setText(R.id.courseNameTt, item.getTypedValue("courseName", ""))
        // A missing classHours still shows the prefix and suffix, with nothing between them.
        holder.setText(R.id.classhoursTt, "共" + item.getTypedValue("classHours", "") + "课时")
        holder.setText(R.id.lecturerTt, item.getTypedValue("lecturer", ""))
        holder.setText(R.id.coursePriceTt, "¥" + item.getTypedValue("price", ""))
        Glide.with(context).load("https://media.example" + item.getTypedValue("coverPath", ""))
            .into(holder.getView<ImageView>(R.id.courseItemImg))
    }
}
