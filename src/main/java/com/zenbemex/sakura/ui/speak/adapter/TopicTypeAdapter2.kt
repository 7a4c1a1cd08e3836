/*
 * Binds TopicEntity rows to the same topic_item_layout through BaseQuickAdapter. It sets the
 * numbered Chinese line, the content text, both progress rings and the visibility of the play
 * controls. It handles no clicks or playback; it only redraws from the entity's fields, using an
 * empty string when a text is null.
 */
package com.zenbemex.sakura.ui.speak.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.ui.speak.model.TopicEntity
import com.zenbemex.sakura.view.customView.RoundProgressView
import screen.ScreenUtils

class TopicTypeAdapter2(
    data: MutableList<TopicEntity>
) :BaseQuickAdapter<TopicEntity,BaseViewHolder>(com.zenbemex.sakura.R.layout.topic_item_layout,data){

    override fun convert(holder: BaseViewHolder, item: TopicEntity) {
        // The number comes from the item's place in the data. Index 2 shows "3.".
        val position = getItemPosition(item)
        val chinese = item.statementChinese ?: ""
        val isPlaying = item.isPlaying
        val isPlayingSlow = item.isPlayingSlow
        val content = item.statementContent ?: ""
        holder.setText(com.zenbemex.sakura.R.id.statementContent,content)
        holder.setText(com.zenbemex.sakura.R.id.statementChinese,"${position+1}.$chinese")
        // Long values are truncated to Int for the rings.
        holder.getView<RoundProgressView>(com.zenbemex.sakura.R.id.normalProgress).max = item.max.toInt()
        holder.getView<RoundProgressView>(com.zenbemex.sakura.R.id.normalProgress).progress = item.progress.toInt()
        holder.getView<RoundProgressView>(com.zenbemex.sakura.R.id.slowProgress).max = item.maxSlow.toInt()
        holder.getView<RoundProgressView>(com.zenbemex.sakura.R.id.slowProgress).progress = item.progressSlow.toInt()
        // Each ring and its play button get opposite flags, so only one of the pair shows for each
        // speed.
        ScreenUtils.setVisible(holder.getView(com.zenbemex.sakura.R.id.normalProgress),isPlaying)
        ScreenUtils.setVisible(holder.getView(com.zenbemex.sakura.R.id.normalPlay),!isPlaying)
        ScreenUtils.setVisible(holder.getView(com.zenbemex.sakura.R.id.slowProgress),isPlayingSlow)
        ScreenUtils.setVisible(holder.getView(com.zenbemex.sakura.R.id.slowPlay),!isPlayingSlow)
    }
}
