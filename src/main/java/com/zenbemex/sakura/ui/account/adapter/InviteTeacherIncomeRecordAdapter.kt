/*
 * Binds invite income records, each a loosely typed map, into a list whose row layout follows the
 * record's creaditedStatus. The nested resolver turns the status into a view type, and init
 * registers one layout for each of the types 1, -1 and 0. onItemViewHolderCreated fixes the
 * settle-time visibility once per new holder. convert then writes text and badge colours on every
 * bind, so anything it writes only for some statuses relies on holders being reused only within
 * one view type.
 */
package com.zenbemex.sakura.ui.account.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuikit.tuichat.R
import com.zenbemex.sakura.view.customView.RTextView
import dateutil.DateFormatter
import app.util.getTypedValue as getOrDefaultValue
import app.view2.visible
import java.util.Locale

class InviteTeacherIncomeRecordAdapter(
    data: MutableList<Map<String, Any?>>
) : BaseDelegateMultiAdapter<Map<String, Any?>, BaseViewHolder>(data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        holder.setText(R.id.tv_title, getOrDefaultValue(item, "orderName", ""))
        holder.setText(R.id.tv_create_time,"订单时间："+DateFormatter.format(getOrDefaultValue(item, "createTime", 0L)))
        // Locale.CANADA keeps the decimal mark a dot, so an orderPrice of 12.5 shows as "¥ 12.50".
        holder.setText(R.id.tv_sp_amount, "¥ %.2f".format(Locale.CANADA, getOrDefaultValue(item, "orderPrice", 0f)))

        val creaditedStatus = getOrDefaultValue(item, "creaditedStatus", 1)
        // A missing status reads as 1 here, matching the item type resolver; only status -1 rows
        // leave tv_income_amount as the layout defines it.
        if (getOrDefaultValue(item, "creaditedStatus", 1) != -1) {
            holder.setText(
                R.id.tv_income_amount,
                "¥ %.2f".format(Locale.CANADA, getOrDefaultValue(item, "amount", 0f))
            )
        }
        // Status 0 is the only type whose holder shows tv_settle_time, so the settle date is
        // written only for those rows.
        if ( creaditedStatus ==0) holder.setText(R.id.tv_settle_time,"结算时间："+DateFormatter.format(getOrDefaultValue(item, "updateTime", 0L)))


        // An earningsType of 0 picks the first colour and label pair; every other value, including
        // an unknown one, takes the second pair.
        val typeValue = getOrDefaultValue(item, "earningsType", 0)
        holder.getViewOrNull<RTextView>(R.id.txt1)?.also {
            if (typeValue == 0) {
                it.setFillColor(Color.parseColor("#F3E9FF"))
                it.setBorderColor(Color.parseColor("#892FFF"))
                it.text = "优惠码收益"
            } else {
                it.setFillColor(Color.parseColor("#FFE9E4"))
                it.setBorderColor(Color.parseColor("#FF512F"))
                it.text = "教师推广佣金"
            }
            it.visible(true)
        }

    }


    // Chooses the item layout by the credited status of the record
    class InviteIncomeItemTypeResolver : BaseMultiTypeDelegate<Map<String, Any?>>() {
        override fun getItemType(data: List<Map<String, Any?>>, position: Int): Int {
            // A missing key yields type 1 here, and convert reads the same record as 1.
            return getOrDefaultValue(data[position], "creaditedStatus", 1)
        }
    }

    init {
        setMultiTypeDelegate(InviteIncomeItemTypeResolver())
        getMultiTypeDelegate()?.let {
            // A status the resolver returns outside 1, -1 and 0 has no layout registered here.
            it.addItemType(1, R.layout.item_invite_teacher_income_record_0)
            it.addItemType(-1, R.layout.item_invite_teacher_income_record_1)
            it.addItemType(0, R.layout.item_invite_teacher_income_record_2)
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        // This runs once per created holder, and RecyclerView reuses a holder only for rows of the
        // same view type, so visibility set here holds for every later bind of that holder.
        viewHolder.getViewOrNull<View>(R.id.tv_settle_time)?.visible(viewType == 0)
    }



}
