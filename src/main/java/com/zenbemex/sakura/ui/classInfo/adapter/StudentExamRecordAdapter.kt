/*
 * Binds one exam record map per row, showing the level title, the exam length in minutes, the
 * paper's total score and the student's score. Each number is passed through toString, so numeric
 * and string values both print.
 */
package com.zenbemex.sakura.ui.classInfo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.util.getTypedValue

class StudentExamRecordAdapter(data: MutableList<MutableMap<String, Any>>) :
    BaseQuickAdapter<MutableMap<String, Any>, BaseViewHolder>(
        R.layout.item_exam_student_record, data
    ) {
    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any>) {
        val levelName: String = item.getTypedValue("levelName", "")
        holder.setText(R.id.tv_title, levelName)
        val num = item.getTypedValue("examTime", 60).toString()
        holder.setText(R.id.tv_exam_time, "测试时间：${num}分钟")
        val total = item.getTypedValue("paperScore", "0").toString()
        holder.setText(R.id.tv_paper_total_score, "总分值：${total}分")
        // When no score is read, the fallback 0.0 appears as the student's score.
        val score = item.getTypedValue("score", "0.0").toString()
        holder.setText(R.id.tv_student_score, "${score}分")

    }


}
