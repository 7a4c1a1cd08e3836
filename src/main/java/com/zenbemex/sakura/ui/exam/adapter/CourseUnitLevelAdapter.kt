/*
 * Binds course-unit levels into rows that show each item's name and fill the tv_bar strip with the
 * item's colour string.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.graphics.Color
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

class CourseUnitLevelAdapter(data: MutableList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_course_unit_level, data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        holder.setText(R.id.titleTextView, getTypedValue(item, "name", ""))
        var tabBar = holder.getViewOrNull<RTextView>(R.id.tv_bar)
        // Color.parseColor throws IllegalArgumentException on a malformed string such as an empty
        // one. "#FF2F90" is passed as the default.
        tabBar?.setFillColor(Color.parseColor(getTypedValue(item,"color","#FF2F90")))
    }

}
