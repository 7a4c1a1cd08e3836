/*
 * Renders order income details the same way as the invite income list, but with its own layouts
 * and amount view. The resolver turns creaditedStatus into view type 1, -1 or 0, and init binds
 * each type to a layout. onItemViewHolderCreated makes tv_settle_time visible only in type 0
 * holders. convert fills the title, dates, prices and earnings-type badge on every bind.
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

class OrderIncomeDetailAdapter(
    data: MutableList<Map<String, Any?>>
) : BaseDelegateMultiAdapter<Map<String, Any?>, BaseViewHolder>(data) {

    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        holder.setText(R.id.tv_title, getOrDefaultValue(item, "orderName", ""))
        holder.setText(R.id.tv_create_time,"订单时间："+DateFormatter.format(getOrDefaultValue(item, "createTime", 0L)))
        holder.setText(R.id.tv_sp_amount, "¥ %.2f".format(Locale.CANADA, getOrDefaultValue(item, "orderPrice", 0f)))

        // Here a record without creaditedStatus reads as -1, so tv_income_amount_order is left as
        // the layout sets it.
        val creaditedStatus = getOrDefaultValue(item, "creaditedStatus", -1)
        if (getOrDefaultValue(item, "creaditedStatus", -1) != -1) {
            holder.setText(
                R.id.tv_income_amount_order,
                "¥ %.2f".format(Locale.CANADA, getOrDefaultValue(item, "amount", 0f))
            )
        }
        // Only status 0 writes a settle date, and that is the one type whose holder makes
        // tv_settle_time visible.
        if ( creaditedStatus ==0) holder.setText(R.id.tv_settle_time,"结算时间："+DateFormatter.format(getOrDefaultValue(item, "updateTime", 0L)))


        // A zero earningsType gets the first badge colours and text; any other value gets the
        // second.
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
    class OrderIncomeItemTypeResolver : BaseMultiTypeDelegate<Map<String, Any?>>() {
        override fun getItemType(data: List<Map<String, Any?>>, position: Int): Int {
            return getOrDefaultValue(data[position], "creaditedStatus", 1)
        }
    }

    init {
        setMultiTypeDelegate(OrderIncomeItemTypeResolver())
        getMultiTypeDelegate()?.let {
            // Each status the resolver can return needs an entry here; statuses other than 1, -1
            // and 0 have no layout.
            it.addItemType(1, R.layout.order_income_detail_0)
            it.addItemType(-1, R.layout.order_income_detail_1)
            it.addItemType(0, R.layout.order_income_detail_2)
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        viewHolder.getViewOrNull<View>(R.id.tv_settle_time)?.visible(viewType == 0)
    }



}
