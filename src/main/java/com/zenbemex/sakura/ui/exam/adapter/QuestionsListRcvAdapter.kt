/*
 * Binds paper list rows with a title and shows or hides a coin price. The choice depends on a
 * four-way unlock state computed from the row's coin, free-flag and unlock fields.
 */
package com.zenbemex.sakura.ui.exam.adapter

import android.view.View
import app.util.getTypedValue
import app.view2.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.RTextView
import java.util.Locale

class QuestionsListRcvAdapter(list: MutableList<Map<String, Any>>?, var highlightState: Int) : BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(R.layout.ret_item_question_list, list) {

    companion object {
        /**
         * The first match wins: both sakuraCoinCount and gratisIden null gives 0 whatever
         * unlockStatus is, gratisIden 0 gives 1, then unlockStatus 0 gives 2 and any other value
         * gives 3; e.g. (10, 1, 0) gives 2 and (10, 1, 5) gives 3.
         */
        fun getUnlockState(sakuraCoinCount: Int?, gratisIden: Int?, unlockStatus: Int): Int {
            return when {
                sakuraCoinCount == null && gratisIden == null -> 0 // 既无 sakuraCoinCount 也无 gratisIden
                gratisIden != null && gratisIden == 0 -> 1          // 有 gratisIden 且为 0
                unlockStatus == 0 -> 2                              // unlock 为 0
                else -> 3                                           // unlock 非 0
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        holder.setText(R.id.tv_title, item.getTypedValue("paperName", ""))
        val tvPrice = holder.getViewOrNull<RTextView>(R.id.tv_price)

        val sakuraCoinCount = item["sakuraCoinCount"] as Int?
        val gratisIden = item["gratisIden"] as Int?
        val unlock = item.getTypedValue("unlock", 1)

        val state = getUnlockState(sakuraCoinCount, gratisIden, unlock)

        when(state) {
            0, 1, 2 -> tvPrice?.setVisible(false)
            3 -> {
                tvPrice?.text = String.format(Locale.CHINESE, "%s樱花币", item.getTypedValue("sakuraCoinCount", "0"))
                tvPrice?.setVisible(true)
            }
        }
    }

    /**
     * Runs once per created holder, not on each bind, so later changes to highlightState reach
     * only holders created afterward.
     */
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val viewSplit = viewHolder.getViewOrNull<View>(R.id.view_split)
        viewSplit?.setSelected(highlightState == 0)
    }
}
