/*
 * Binds outline block rows. Each row shows its typeName title, a Glide cover whose address is a
 * fixed host prefix followed by iconPath, the question count as "%s /题", and a tab filled with the
 * row's color. Item sizing happens once per holder in onItemViewHolderCreated, not on every bind.
 */
package com.zenbemex.sakura.ui.question.adapter

import android.graphics.Color
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuikit.tuichat.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.view.customView.RTextView
import app.util.getTypedValue
import app.view2.setHeight
import app.view2.setWidth
import screen.ScreenUtils as DisplayUtils
import java.util.Locale
import com.zenbemex.sakura.R as SakuraR

class QuestionOutlineRcvAdapter(data: MutableList<Map<String, Any>>) :
    BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(SakuraR.layout.item_rcv_question_outline, data) {

    override fun convert(helper: BaseViewHolder, item: Map<String, Any>) {
        helper.setText(R.id.tv_title, item.getTypedValue("typeName", ""))
        // 封面
        val cover = "https://media.host.example" + item.getTypedValue("iconPath", "")
        helper.getViewOrNull<ImageView>(SakuraR.id.iv_cover)?.let {
            Glide.with(context)
                .load(cover)
                .into(it)
        }
        // 问题总数
        helper.setText(
            SakuraR.id.tv_questionCount,
            String.format(
                Locale.CHINESE,
                "%s /题",
                item.getTypedValue("questionCount", "0")
            )
        )
        // tab
        helper.getViewOrNull<RTextView>(SakuraR.id.rtv_tabDesc)?.let {
            // A missing "color" falls back to #FFE0EE; Color.parseColor throws
            // IllegalArgumentException on a value it cannot parse.
            it.setFillColor(Color.parseColor(item.getTypedValue("color", "#FFE0EE")))
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val itemView = viewHolder.itemView
        // Width = (screen width − 2 × dp_16) × 0.3323, truncated; for example, a 1080 px screen
        // with dp_16 at 48 px gives 984 × 0.3323 = 326.98, so 326 px.
        val cover_h = ((DisplayUtils.getScreenWidth()
            - MyApplication.getContext().resources.getDimensionPixelSize(SakuraR.dimen.dp_16) * 2 // 默认左右边距16
            ) * .3323f).toInt()
        // The same value sets the item view's width and the iv_icon height.
        itemView.setWidth(cover_h)
        itemView.findViewById<ImageView>(SakuraR.id.iv_icon)?.setHeight(cover_h)
    }
}
