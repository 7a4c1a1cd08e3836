/*
 * Binds package price cards from string-keyed maps the same way as the question-library adapter
 * but with its own item layout. It adds getSelectedVipId so a caller can read the vipId of the
 * card at selectedPosition.
 */
package com.zenbemex.sakura.ui.pay.adapter

import app.util.getTypedValue
import app.view2.ViewUtils

import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

import java.util.HashMap
import java.util.Locale

class VipPackagePriceRcvAdapter : BaseQuickAdapter<HashMap<String, Any>, BaseViewHolder> {

    /**
     * Index into data that both convert and getSelectedVipId use; it starts at the first card.
     */
    var selectedPosition = 0

    constructor() : super(R.layout.item_fast_vip_package_price_rcv_item)
    constructor(vipList: List<*>?) : super(R.layout.item_fast_vip_package_price_rcv_item, vipList as MutableList<HashMap<String, Any>>?)

    override fun convert(holder: BaseViewHolder, item: HashMap<String, Any>) {
        val position = getItemPosition(item)
        val selected = selectedPosition == position
        holder.getView<LinearLayout>(R.id.card_view).isSelected = selected

        holder.setText(R.id.tv_product_price, item.getTypedValue("price", 0f).toString())
        holder.setText(R.id.tv_give, item.getTypedValue("giveText", "无"))

        val label = item.getTypedValue("label", "")
        holder.getView<RTextView>(R.id.tv_label).apply {
            ViewUtils.setVisible(this, label.isNotEmpty())
            text = label
        }

        val months = item.getTypedValue("months", 1)
        // Unlisted month counts reuse the one-month name, so only tv_month tells, say, 2 months
        // from 1.
        holder.setText(R.id.tv_product_name, when (months) {
            1 -> "包月"
            3 -> "包季"
            6 -> "半年"
            12 -> "一年"
            24 -> "两年"
            else -> "包月"
        })
        holder.setText(R.id.tv_month, String.format(Locale.CHINESE, "（%d个月）", months))
    }

    fun getSelectedVipId(): String {
        // An empty list or a selectedPosition past the end makes this index throw; a missing vipId
        // falls back to the empty default passed here.
        return data[selectedPosition].getTypedValue("vipId", "")
    }
}
