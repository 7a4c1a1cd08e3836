/*
 * Binds withdrawal records, one map per row, to a single layout. The request time, amount and
 * destination account are written for every row. Then resultStatus picks the badge text, the badge
 * colours and whether the arrival time shows, and failDesc decides whether a failure reason
 * appears. Holders are recycled, so the status branches and the fail-reason check set visibility
 * both ways rather than only showing views.
 */
package com.zenbemex.sakura.ui.account.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import dateutil.DateFormatter
import app.util.getTypedValue as getOrDefaultValue
import viewext.setStrokeColorRes
import app.view2.visible
import java.util.Locale

class WithdrawalDetailRcvAdapter(
    data: MutableList<Map<String, Any?>>
) : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(R.layout.item_withdrawal_detail,data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        holder.setText(
            R.id.tv_time,
            "申请时间：${DateFormatter.formatWithPattern(getOrDefaultValue(item, "createTime", 0L), "yyyy-MM-dd HH:mm:ss")}"
        )
        // Locale.CHINA keeps the decimal mark a dot, so 100 shows as ¥100.00.
        holder.setText(
            R.id.tv_withdrawal_amount,
            "¥%.2f".format(Locale.CHINA, getOrDefaultValue(item, "amount", 0f))
        )

        // accountChannel 0 and every value outside 0 to 2 render the same channel name, so a
        // missing channel shows as the first one.
        holder.setText(
            R.id.tv_label,
            "到账账户：%s（%s）".format(
                Locale.CHINESE,
                getOrDefaultValue(item, "accountName", ""),
                when (getOrDefaultValue(item, "accountChannel", 0)) {
                    0 ->  "支付宝"
                    1 -> "微信"
                    2 -> "银联卡"
                    else -> "支付宝"
                }
            )
        )
        val label2 = holder.getViewOrNull<TextView>(R.id.tv_label1)
        val label3 = holder.getViewOrNull<RTextView>(R.id.txt1)

        // A missing resultStatus reads as -1 and gets the last badge. Values other than 0, 1 and
        // -1 match no branch and leave the badge and tv_label1 as the previous bind left them.
        when(getOrDefaultValue(item, "resultStatus", -1)){
            0 -> {
                holder.setText(R.id.txt1,"提现成功")
                label3?.setFillColor(Color.parseColor("#DCFFF0"))
                label3?.setStrokeColorRes(R.color.color82BB7B)
                holder.setText(
                    R.id.tv_label1,
                    "到账时间：${DateFormatter.format(getOrDefaultValue(item, "resultUpdateTime", 0L))}"
                )
                label2?.visible(true)
            }
            1 -> {
                holder.setText(R.id.txt1,"提现中")
                label3?.setFillColor(Color.parseColor("#FFE9E4"))
                label3?.setStrokeColorRes(R.color.colorFF987F)
                label2?.visible(false)
            }
            -1 -> {
                holder.setText(R.id.txt1,"提现失败")
                label3?.setFillColor(Color.parseColor("#F5F6FA"))
                label3?.setStrokeColorRes(R.color.colorE2E4ED)
                label2?.visible(false)
            }
        }
        // An empty failDesc, including a missing one, hides tv_fail_reason.
        val failDesc = getOrDefaultValue(item, "failDesc", "")
        if(failDesc.isNotEmpty()){
            holder.setText(
                R.id.tv_fail_reason,
                failDesc
            )
            holder.getViewOrNull<View>(R.id.tv_fail_reason)?.visible(true)
        } else {
            holder.getViewOrNull<View>(R.id.tv_fail_reason)?.visible(false)
        }
    }
}
