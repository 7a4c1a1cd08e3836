/*
 * Shows invited teachers in a single-layout list, loading each map's headPicture into iv_head and
 * writing the teacher name and an estimated commission.
 */
package com.zenbemex.sakura.ui.account.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import app.util.getTypedValue as getOrDefaultValue
import app.view2.loadImage as headPicture
import java.util.Locale

class InviteTeacherRecordAdapter(
    data: MutableList<Map<String, Any?>>
) : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(R.layout.item_invite_teacher_record,data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        holder.headPicture(context, getOrDefaultValue(item, "headPicture", ""), R.id.iv_head)

        holder.setText(R.id.txt_name, getOrDefaultValue(item, "teacherName", ""))

        // earningsAmount is formatted to two decimals, so 8 shows as ¥8.00, and a missing value
        // falls back to 0.
        holder.setText(
            R.id.txt_sp_level,
            "预计佣金收益：¥%.2f".format(Locale.CHINESE, getOrDefaultValue(item, "earningsAmount", 0f))
        )
    }

}
