/*
 * Binds exam record rows: the paper name, a label for the exam type code, the formatted creation
 * time and the score.
 */
package com.zenbemex.sakura.ui.exam.adapter

import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import time.DateFormatter
import java.util.Locale

class UeeBecExamRecordListAdapter(data: MutableList<Map<String, Any>>) : BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.ret_item_exam_record_list, data) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        holder.setText(R.id.tv_paper_name
, item.getTypedValue("paperName", ""))

        val examType = item.getTypedValue("examType", 0)
        // Codes 0, 1, 2 and 6 have their own labels, and any other code, such as 3, falls back to
        // the full mock label; a missing key reads as 0.
        val examTypeStr = when(examType) {
            0 -> "语法知识运用"
            1 -> "听力"
            2 -> "阅读理解"
            6 -> "语言运用[填空]"
            else -> "全真模拟"
        }

        holder.setText(com.tencent.qcloud.tuikit.tuichat.R.id.tv_title, examTypeStr)

        val timeStamp = item.getTypedValue("createTime", 0L)
        val timeFormat = DateFormatter.format(timeStamp, "yyyy.MM.dd HH:mm")
        holder.setText(R.id.tv_exam_time, String.format(Locale.CHINESE, "考试时间：%s", timeFormat))

        val score = item.getTypedValue("score", 0f)
        // The Float is printed with Kotlin's default formatting, so a score of 85 shows as 85.0.
        holder.setText(R.id.tv_score, "得分：${score}")
    }
}
