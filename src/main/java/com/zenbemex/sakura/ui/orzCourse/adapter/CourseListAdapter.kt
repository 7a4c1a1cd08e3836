/*
 * Binds each course map in the list to one row of the course list layout. Each field is read by
 * key, with a fallback value when the key is absent, and the cover image is loaded into the row.
 */
package com.zenbemex.sakura.ui.orzCourse.adapter

import app.util.getTypedValue
import app.view2.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import org.sufficientlysecure.htmltextview.HtmlTextView

class CourseListAdapter(data: MutableList<MutableMap<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_rcv_course_list, data as MutableList<Map<String, Any>>) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        holder.setText(R.id.tv_title, item.getTypedValue("courseName", ""))
        holder.setText(R.id.tv_video_count, "视频数量 ：" + item.getTypedValue("videoCount", "0"))
        holder.loadImage(
            context,
            item.getTypedValue("coverPath", ""),
            R.id.iv_cover
        )
        // getViewOrNull returns null when the row layout has no description view, so the HTML
        // description is set only when that view exists.
        holder.getViewOrNull<HtmlTextView>(R.id.tv_desc)
            ?.setHtml(item.getTypedValue("courseDesc", ""))
    }
}
