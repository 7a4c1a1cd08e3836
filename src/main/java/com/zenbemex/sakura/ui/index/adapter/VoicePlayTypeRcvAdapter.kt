/*
 * Lists voice play type names and marks the row at selectedIndex as selected.
 */
package com.zenbemex.sakura.ui.index.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R

class VoicePlayTypeRcvAdapter(data: MutableList<String>,selectedIndex: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_voice_play_type_list, data){

    /**
     * Public so callers can move the mark; the change shows once rows are rebound.
     */
    var selectedIndex: Int = selectedIndex

    override fun convert(holder: BaseViewHolder, item: String) {
        // Selection is matched by position, so selectedIndex 1 marks the second name.
        holder.getView<View>(R.id.view).isSelected = selectedIndex == getItemPosition(item)
        holder.setText(R.id.tv_type_name,item)
    }

}
