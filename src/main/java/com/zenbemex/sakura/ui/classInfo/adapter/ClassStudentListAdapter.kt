/*
 * Fills each class student row from a map, joining the name and a sex label in one text view and
 * showing the student number in a second one.
 */
package com.zenbemex.sakura.ui.classInfo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.util.getTypedValue

class ClassStudentListAdapter(data: MutableList<MutableMap<String, Any>>) :
    BaseQuickAdapter<MutableMap<String, Any>, BaseViewHolder>(R.layout.item_class_student, data) {
    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any>) {
        val name: String = item.getTypedValue("studentName", "")
        // A studentSex of 0, including the fallback 0, picks the first label, and every other
        // value picks the second.
        val sex = if (item.getTypedValue("studentSex", 0) == 0) {
            "女"
        } else {
            "男"
        }
        holder.setText(R.id.tv_student_name, "姓名：${name}(${sex})")
        val studentNo = item.getTypedValue("studentNo", "--").toString()
        holder.setText(R.id.tv_student_id, "学号：${studentNo}")

    }


}
