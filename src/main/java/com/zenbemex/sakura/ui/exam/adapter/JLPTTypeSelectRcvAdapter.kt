/*
 * Shows JLPT question-type tiles from maps holding a title, an icon resource, an optional subtitle
 * and a background color, and sizes every tile when its holder is created so that a row of tiles
 * fits the screen width.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView

import app.view2.ViewUtils.setHeight
import app.view2.ViewUtils.setVisible
import app.view2.ViewUtils.setWidth
import screen.ScreenUtils

import app.util.dpToPx
import app.util.getTypedValue

class JLPTTypeSelectRcvAdapter(data: MutableList<Map<String, Any>>) : BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(
    R.layout.item_jlpt_question_type,data) {
    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        holder.setText(com.tencent.qcloud.tuikit.tuichat.R.id.tv_title,getTypedValue(item,"title",""))
        // "icon" must hold an Int drawable id; a missing entry or a value of another type makes
        // the cast throw.
        val drawableId = item["icon"] as Int
        holder.setImageResource(R.id.iv_icon,drawableId)
        holder.getViewOrNull<TextView>(R.id.tv_small_title)?.run {
            val smallTitle:String = getTypedValue(item,"smallTitle","")
            // An empty subtitle hides the view, so tiles without one show only the title.
            if(smallTitle.isEmpty()){
                setVisible(this,false)
            }else{
                text = smallTitle
                setVisible(this,true)
            }

        }
        holder.getViewOrNull<RTextView>(R.id.rtv_bg)?.run {
            // The default color applies when "color" is absent; Color.parseColor throws on a
            // string it cannot parse.
            setFillColor(Color.parseColor(getTypedValue(item,"color","#FFE0EE")))
        }

    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        val itemView: View = viewHolder.itemView

        val width = ScreenUtils.screenWidth()
        // For example, a 1080px screen with dp_30 at 90px gives 1080 - 180 = 900, and 900 × 0.3323
        // truncates to a tile width of 299px.
        val pad = context.resources.getDimensionPixelSize(R.dimen.dp_30) * 2
        val totalWidth = width - pad
        val dWidth = (totalWidth * 0.3323f).toInt()
        setWidth(itemView,dWidth)
        val iconView : ImageView? = itemView.findViewById<ImageView>(R.id.iv_icon)
        iconView?.run {
            // The icon height is set equal to the tile width, so the icon area comes out square.
            setHeight(this,dWidth)
        }
    }

}
