/*
 * Fills one coupon row from its map: the discount price, a spending threshold built from
 * "conditionPrice", and start and expiry lines built from the long "beginTime" and "expiryTime"
 * values with DateFormatter and the "yyyy.MM.dd HH:mm" pattern.
 */
package com.zenbemex.sakura.ui.user.adapter

import app.common.DateFormatter
import app.util.getTypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import java.util.Locale

class CouponsListRcvAdapter(
    data: MutableList<MutableMap<String, Any?>>
): BaseQuickAdapter<MutableMap<String, Any?>, BaseViewHolder>(
    R.layout.item_layout_user_coupons,
    data
){
    override fun convert(
        holder: BaseViewHolder,
        item: MutableMap<String, Any?>
    ) {
        // The float is shown through toString with no fixed decimals, so 10f is displayed as
        // "10.0".
        holder.setText(R.id.tv_price, getTypedValue(
            item, "discountPrice", 0f
        ).toString())
        // setText returns the holder, so the three labels chain. %s prints the float through
        // toString, so conditionPrice 50f gives "满50.0元可用" (usable from 50.0 yuan).
        holder.setText(
            R.id.tv_condition_price_details,
            String.format(
                Locale.CHINESE,
                "满%s元可用",
                getTypedValue(
                    item, "conditionPrice", 0f
                )
            )
        ).setText(
            R.id.tv_start_time,
            String.format(
                Locale.CHINESE,
                "生效时间：%s",
                DateFormatter.format(
                    getTypedValue(
                        item, "beginTime", 0L
                    ), "yyyy.MM.dd HH:mm"
                )
            )
        ).setText(
            R.id.tv_expiry_time,
            String.format(
                Locale.CHINESE,
                "过期时间：%s",
                DateFormatter.format(
                    getTypedValue(
                        item, "expiryTime", 0L
                    ), "yyyy.MM.dd HH:mm"
                )
            )
        )
    }
}
