/*
 * Binds maps to grammar grade cards. Each card gets a name, an icon loaded by Glide from a path
 * appended to a fixed media host, and a solid colour. Every card is sized to about a third of the
 * screen width once, when its holder is created.
 */
package com.zenbemex.sakura.ui.grammar.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import screen.ScreenUtils
import app.util.dpToPx
import app.util.getTypedValue
import app.view2.setWidth
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

/**
 * @功效：语法-等级
 */
class GrammarGradeRcvAdapter(data: MutableList<Map<String, Any?>>) : BaseQuickAdapter<Map<String, Any?>, BaseViewHolder>(R.layout.item_grammar_grade, data) {

    /**
     * Read once when the adapter is built, so card widths follow the screen width at that moment.
     */
    private val screenWidth: Int = ScreenUtils.getScreenWidth()

    override fun convert(holder: BaseViewHolder, item: Map<String, Any?>) {
        holder.setText(R.id.tv_title,item.getTypedValue("lexiconName","等级"))
        item["bgImage"]?.let {
            // The bgImage value is placed directly after the host, so it has to carry its own
            // leading slash.
            Glide.with(context ?: return@let).load("https://media.lingo.example$it").into(holder.getView<ImageView>(R.id.iv_icon) ?: return@let)
        }
        // Color.parseColor throws IllegalArgumentException on a malformed bgColor string. The
        // fallback passed here is #FFB22F.
        holder.getView<RTextView>(R.id.effect)
            .setSolidColor(Color.parseColor(item.getTypedValue("bgColor","#FFB22F")))
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        // Example: a 1080 px screen at density 3 gives 32dp = 96 px, so the width is (1080 − 96) ×
        // 0.332 ≈ 326 px.
        viewHolder.getView<View>(R.id.card_view)
.setWidth(((screenWidth - 32.dpToPx()) * 0.332F).toInt())
    }

}
