/*
 * Shows a course-unit list that mixes two row kinds by each item's type key: 0 is a unit header
 * with unitName, and 1 is a course row with courseName, takeCare and a tv_mf badge.
 * CourseUnitTypeResolver reads the same key with the same default, so the layout picked for a row
 * matches the branch convert takes. The badge shows only when resolveGratisState returns 0, which
 * depends on freeMode.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.view.View
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.view2.ViewUtils

class CourseUnitListAdapter(data: MutableList<Map<String, Any>>) :
    BaseDelegateMultiAdapter<Map<String, Any>, BaseViewHolder>(data) {
    /**
     * When true, every item resolves to 1, so no badge appears. Rows already bound keep their old
     * state until the list is refreshed.
     */
    var freeMode: Boolean = false

    /**
     * freeMode wins with 1. Otherwise "0" gives 0 and any other string gives 2, including the "1"
     * default. For example, freeMode false with gratisIden "0" gives 0, and the badge is shown.
     */
    fun resolveGratisState(gratisIden: String): Int {
        if (freeMode) {
            return 1
        }
        return if (gratisIden == "0") 0 else 2
    }
    init {
        // The delegate is set first because the layouts below are registered on the object that
        // getMultiTypeDelegate returns.
        setMultiTypeDelegate(CourseUnitTypeResolver())
        getMultiTypeDelegate()?.apply {
            layouts.put(0, R.layout.item_course_unit_name)
            layouts.put(1, R.layout.item_course_unit_subject)
        }
    }

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        // The type must be stored as an Int for this cast to succeed. Any type other than 0 or 1
        // binds nothing.
        when (getTypedValue(item, "type", 1) as Int) {
            0 -> {
                holder.setText(R.id.tv_unit_name, getTypedValue(item, "unitName", ""))
            }
            1 -> {
                holder.setText(R.id.tv_course_name, getTypedValue(item, "courseName", ""))
                holder.setText(R.id.tv_pl, getTypedValue(item, "takeCare", ""))
                holder.getViewOrNull<View>(R.id.tv_mf)?.let {
                    ViewUtils.setVisible(it, resolveGratisState(getTypedValue(item, "gratisIden", "1")) == 0)
                }
            }
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // The tag is Boolean true for unit header rows and false for course rows.
        viewHolder.itemView.setTag(viewType == 0)
    }
}
