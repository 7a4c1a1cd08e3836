/*
 * Binds each theme map to item_rcv_exam_theme_list: name and description are hidden when empty,
 * and the question count gets a 题 suffix.
 */
package com.zenbemex.sakura.ui.question.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.util.getTypedValue

/**
 * 题库主题列表
 */

class QuestionLevelThemeListAdapter(data: MutableList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.item_rcv_exam_theme_list, data) {

    /**
     * For example, questionCount 25 shows as 25题, and a missing count shows as 0题.
     */
    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        // 阶段名称
        val phasesName = item.getTypedValue("blockName", "")
        // setGone is given the emptiness flag, so a recycled row with a name shows it again and an
        // empty name collapses the view.
        holder.setText(R.id.tv_phaseName, phasesName).setGone(R.id.tv_phaseName, phasesName.isEmpty())
        // 描述
        val desc = item.getTypedValue("blockDesc", "")
        holder.setText(R.id.tv_desc, desc).setGone(R.id.tv_desc, desc.isEmpty())
        // 问题数量
        holder.setText(
            R.id.tv_question_count
,
            item.getTypedValue("questionCount", "0").toString() + "题"
        )
    }
}
