/*
 * Renders order rows from maps: name, order number, creation time, total and paid amounts, a
 * reduction line computed from their difference, and a status badge. The badge's text and
 * background, and whether the paid-only views are shown, depend on the integer "orderStatus". Both
 * amounts are read as floats once and reused for display and for the subtraction.
 */
package com.zenbemex.sakura.ui.user.adapter

import android.widget.TextView
import app.common.DateFormatter
import app.util.getTypedValue
import app.view2.setBackgroundRes
import app.view2.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import java.util.Locale

class OrderListRcvAdapter(
    data: MutableList<MutableMap<String, Any?>>
): BaseQuickAdapter<MutableMap<String, Any?>, BaseViewHolder>(
    R.layout.item_layout_user_order_list,
    data
) {
    override fun convert(
        holder: BaseViewHolder,
        item: MutableMap<String, Any?>
    ) {

        // Both prices are converted with toFloat so that the subtraction below and the "%.2f"
        // formats work on plain floats.
        val orderPrice = getTypedValue(
            item, "orderPrice", 0f
        ).toFloat()

        val payPrice = getTypedValue(
            item, "payPrice", 0f
        ).toFloat()


        // "¥%.2f" rounds to two decimals, so 99.5f prints as "¥99.50".
        holder.setText(
            R.id.tv_title,
            getTypedValue(
                item, "orderName", ""
            ),
        ).setText(
            R.id.tv_order_number,
            "订单编号：${getTypedValue(
                item, "orderNo", ""
            )}",
        ).setText(
            R.id.tv_crate_time, "创建时间：${
                DateFormatter.formatDateTime(
                    getTypedValue(
                        item,"createTime", 0L
                    )
                ).toString()
            }"
        ).setText(
            R.id.tv_total_amount,
            String.format(
                Locale.CHINA,
                "¥%.2f",
                orderPrice
            )
        ).setText(
            R.id.tv_actual_payment,
            String.format(
                Locale.CHINA,
                "¥%.2f",
                payPrice
            )
        )

        // For example, orderPrice 100f and payPrice 80f give 20.0, which is shown unformatted as
        // "-¥ 20.0". Equal amounts, or a pay price above the order price, fall through to "无"
        // (none).
        val reductionAmount = orderPrice - payPrice

        if (reductionAmount > 0){
            holder.setText(
                R.id.tv_reduction,
                "-¥ ${reductionAmount}",
            )
        }else{
            holder.setText(
                R.id.tv_reduction,
                "无",
            )
        }

        // Visibility is set in each status branch because holders are reused: a row first bound as
        // paid and later as unpaid must hide the payment views again.
        val orderStatus = holder.getView<TextView>(
            R.id.tv_order_status,
        )

        val tvActualPayment = holder.getView<TextView>(
            R.id.tv_actual_payment,
        )

        val tvPaymentDate = holder.getView<TextView>(
            R.id.tv_payment_date,
        )

        val orderStatusId = getTypedValue(
                item, "orderStatus", 2
        ) as Int

        /**
        订单状态，0 已付款  1 未付款  2 已取消
         */

        when(orderStatusId){
            // Only the paid state shows tv_actual_payment and tv_payment_date, the latter filled
            // from "payTime". The unpaid and cancelled states both hide these views and share the
            // unpaid background, differing only in label text.
            0 -> {
                orderStatus.text = "实付款"
                tvActualPayment.setVisible(true)
                orderStatus.setBackgroundRes(R.drawable.bg_order_status_paid)
                tvPaymentDate.text = DateFormatter.formatDateTime(
                    getTypedValue(
                        item, "payTime", 0L,
                    ) as Long,
                )
                tvPaymentDate.setVisible(true)
            }

            1 -> {
                orderStatus.text = "未付款"
                tvActualPayment.setVisible(
                    false,
                )
                tvPaymentDate.setVisible(
                    false,
                )
                orderStatus.setBackgroundRes(R.drawable.bg_order_status_unpaid)
            }
            2 ->{
                orderStatus.text = "已取消"
                tvActualPayment.setVisible(
                    false,
                )
                tvPaymentDate.setVisible(
                    false,
                )
                orderStatus.setBackgroundRes(R.drawable.bg_order_status_unpaid)
            }
        }

    }
}
