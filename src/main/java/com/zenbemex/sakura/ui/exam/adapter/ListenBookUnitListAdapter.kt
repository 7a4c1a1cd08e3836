/*
 * Shows a listening-book unit list from maps whose type picks a unit title row (0) or a course row
 * (1), with 1 used when type is missing. Course rows show the course name and takeCare text. Their
 * audition tag is visible only when resolveGratis returns 0. allFree is read inside resolveGratis
 * at each binding, so changing it reaches rows only as they are bound again.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.view.View
import app.util.getTypedValue
import app.view2.ViewUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import ui.layout.a_2

/**
 * 听力教材单元列表 Adapter：根据 type 动态渲染
 *   - 类型 0: 单元标题
 *   - 类型 1: 课程条目（课程名 + takeCare 文本 + 试听标）
 * 试听标仅在 resolveGratis 返回 0 时显示
 */
class ListenBookUnitListAdapter(data: MutableList<Map<String, Any>>) :
    BaseDelegateMultiAdapter<Map<String, Any>, BaseViewHolder>(data) {

    /**
     * 为 true 时 resolveGratis 固定返回 1
     */
    var allFree = false

    init {
        // Registers TypeResolver through v, then puts the unit-title layout under key 0 and the
        // course layout under key 1 in the map held by m.
        this.v(TypeResolver())
        val delegate = this.m
        if (delegate != null) {
            val map = delegate.a
            map.put(0, R.layout.item_listen_book_module)
            map.put(1, R.layout.item_listen_book_practice)
        }
    }

    /**
     * 绑定数据
     */
    override fun e(holder: BaseViewHolder, item: Map<String, Any>) {
        // The fallback 1 here matches TypeResolver, so an untyped row uses the course layout and
        // is bound as a course.
        val type = getTypedValue(item, "type", 1)
        when (type) {
            0 -> holder.setText(
                R.id.tv_module_name,
                getTypedValue(item, "unitName", "")
            )

            1 -> {
                holder.setText(
                    R.id.tv_practice_name,
                    getTypedValue(item, "courseName", "")
                )
                holder.setText(R.id.tv_practice_count, getTypedValue(item, "takeCare", ""))
                val auditionTag: View? =
                    holder.getViewOrNull<View>(R.id.tv_audition_tag)
                if (auditionTag != null) {
                    // gratisIden falls back to "1" when absent. Example: "0" with allFree false
                    // gives 0 and shows the tag. The same value with allFree true gives 1, and a
                    // missing value gives 2, and both of those hide it.
                    val gratisIden = getTypedValue(item, "gratisIden", "1")
                    ViewUtils.setVisible(
                        auditionTag,
                        this.resolveGratis(gratisIden) == 0
                    )
                }
            }
        }
    }

    /**
     * 计算试听状态：
     *   - allFree 为 true 时返回 1
     *   - 否则 gratisIden 为 `0` 时返回 0，其他值返回 2
     *
     * @param gratisIden 课程的 gratisIden 字段
     */
    fun resolveGratis(gratisIden: String): Int {
        // allFree takes precedence over gratisIden, so no row shows the tag while it is true.
        if (this.allFree) {
            return 1
        }
        return if ("0" == gratisIden) 0 else 2
    }

    /**
     * 以是否为类型 0 设置标签
     */
    override fun p(viewHolder: BaseViewHolder, viewType: Int) {
        // The tag is a Boolean, true only for unit title rows.
        viewHolder.itemView.setTag(viewType == 0)
    }

    /**
     * 按 type 字段区分布局类型，缺省为 1：0 = 单元标题，1 = 课程条目
     */
    class TypeResolver : a_2<Map<String, Any>>() {
        override fun a(data: List<Map<String, Any>>, position: Int): Int {
            return getTypedValue<Int>(data.get(position), "type", 1)
        }
    }
}
