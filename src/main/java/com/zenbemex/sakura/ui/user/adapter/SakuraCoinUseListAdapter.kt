/*
 * Lists coin records in one of two modes fixed at construction. isUsed picks the time label, the
 * sign shown before "count" and tv_num's selected state, so one adapter shows either spending
 * entries or gaining entries. The description comes from whichever of "infoDesc" or "useDesc" the
 * row map contains.
 */
package com.zenbemex.sakura.ui.user.adapter

import app.common.DateFormatter
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import java.util.Locale

class SakuraCoinUseListAdapter(
    data: MutableList<MutableMap<String, Any?>>,
    val isUsed: Boolean
) : BaseQuickAdapter<MutableMap<String, Any?>, BaseViewHolder>(R.layout.item_layout_sakura_coin_use_list, data) {
    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any?>) {

        if (
            item.containsKey("infoDesc")
        ){
            holder.setText(
                R.id.tv_content,
                getTypedValue(item, "infoDesc", "")
            )
        }

        // This check runs after the infoDesc check, so a row holding both keys ends up showing
        // "useDesc".
        if (
            item.containsKey("useDesc")
        ){
            holder.setText(
                R.id.tv_content,
                getTypedValue(item, "useDesc", "")
            )
        }

        // Spent records show "使用时间" (time used) from "createTime". The others show "有效期至" (valid
        // until) from "expiryTime". Both use the dash pattern "yyyy-MM-dd HH:mm".
        if (
            isUsed
        ){
            holder.setText(
                R.id.tv_about_time,
                String.format(
                    Locale.CHINESE,
                    "使用时间：%s",
                    DateFormatter.format(
                        getTypedValue(
                            item,
                            "createTime",
                            0L
                        ),
                        "yyyy-MM-dd HH:mm"
                    )
                )
            )
        }else{
            holder.setText(
                R.id.tv_about_time,
                String.format(
                    Locale.CHINESE,
                    "有效期至：%s",
                    DateFormatter.format(
                        getTypedValue(
                            item,
                            "expiryTime",
                            0L
                        ),
                        "yyyy-MM-dd HH:mm"
                    )
                )
            )
        }

        val tvNum = holder.getViewOrNull<RTextView>(
            R.id.tv_num
        )
        tvNum?.let {
            // The selected state follows isUsed alone, so it is the same on every row of a given
            // adapter.
            it.isSelected = isUsed
        }
        tvNum?.let {
            // "count" goes through toString, so either a number or a string prints: count 5 shows
            // "-5" when isUsed is true and "+5" otherwise.
            it.text = "${if (isUsed)"-" else "+"}${
                getTypedValue(
                    map = item,
                    key = "count",
                    def = "0",
                ).toString()
            }"
        }
    }
}
