/*
 * Shows reward-center cards in two columns. The award name is set directly, while the "content"
 * entry, a JSON array string, is parsed and flattened into one line for tv_content. tv_content is
 * hidden when that produces nothing.
 */
package com.zenbemex.sakura.ui.user.adapter

import android.view.View
import android.widget.TextView
import app.common.ScreenUtils
import app.util.getTypedValue
import app.view2.setItemWidth
import app.view2.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import jsonpath.JsonUtils

class RewardCenterListAdapter(
    data: MutableList<MutableMap<String, Any?>>
) : BaseQuickAdapter<MutableMap<String, Any?>, BaseViewHolder>(R.layout.item_layout_reward_center_list, data) {
    override fun convert(holder: BaseViewHolder, item: MutableMap<String, Any?>) {

        holder.setText(
            R.id.tv_tittle,
            getTypedValue(item, "awardName", "")
        )

        val tvContent =  holder.getViewOrNull<TextView>(
            R.id.tv_content
        )

        val listJson = JsonUtils.parseList(
            getTypedValue(
                map = item,
                key = "content",
                def = "[]",
            )
        )

        if (
            listJson is List<*>
        ){

            val msgBuilder = StringBuilder()

            // Only Map elements contribute. Each adds its own "content" plus two spaces, so
            // [{"content":"A"},{"content":"B"}] becomes "A  B  " with the trailing spaces kept,
            // and elements of other types are skipped.
            for (i in listJson){
                if (
                    i is Map<*, *>
                ){
                    msgBuilder.append(
                        getTypedValue(
                            i as Map<String, Any?>,
                            "content",""
                        )
                    ).append(
                        "  "
                    )
                }
            }

            // Every Map element appends at least the two spaces, so the builder is empty only when
            // no element was a Map.
            if (
                msgBuilder.isNotEmpty()
            ){
                tvContent?.let {
                    it.text = msgBuilder.toString()
                }
                tvContent?.let {
                    it.setVisible(true)
                }
            }else{
                tvContent?.let {
                    it.setVisible(false)
                }
            }

        }else{
            tvContent?.let {
                it.setVisible(false)
            }
        }

    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)

        // Half the display width gives two cards per row, with no margin subtracted. The width is
        // set once per created holder, not on each bind.
        viewHolder.getView<View>(R.id.cl_reward_item).setItemWidth(ScreenUtils.displayWidth() / 2)
    }

}
