/*
 * Lays out a kana chart from SyllableBean items. itemType 0 is a section title, while 1 and 2 are
 * syllable cells sharing one layout. Three public fields drive binding. voiceMode picks the gender
 * label on titles and the cell style: white text on the select background, or h_111217 text on the
 * unselect background. kanaFilter picks which kana a cell shows. selectedPosition marks one cell
 * as selected. A change to any of them shows only when rows are bound again. Title holders get
 * itemView.tag = true when they are created.
 */
package com.zenbemex.sakura.ui.index.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import app.util.ColorUtils
import app.view2.setVisible
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.qcloud.tuikit.tuichat.R
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.index.model.SyllableBean
import com.zenbemex.sakura.view.customView.RTextView

class JapaneseSyllablesAdapter(data: MutableList<SyllableBean>): BaseDelegateMultiAdapter<SyllableBean, BaseViewHolder>(data) {

    /**
     * 播放时候状态 0男声朗读 1 女声朗读 2 男女声
     */
    var voiceMode: Int = 0
    /**
     * Chooses which kana columns a text cell shows; convert maps each value to its views.
     */
    enum class KanaFilter {
        ALL,
        HIRAGANA,
        KATAKANA
    }
    var kanaFilter: KanaFilter = KanaFilter.ALL
    /**
     * -1 matches no item position, so no cell starts selected.
     */
    var selectedPosition: Int = -1

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<SyllableBean>(){
            // The type is read from the bean itself, so every item must carry 0, 1 or 2; no other
            // type has a layout registered.
            override fun getItemType(data: List<SyllableBean>, position: Int): Int {
                return data[position].itemType
            }
        })
        getMultiTypeDelegate()?.addItemType(0,R.layout.item_abc_title)//标题
        getMultiTypeDelegate()?.addItemType(1,R.layout.item_japanese_voice)
        // Types 1 and 2 share the voice layout and are bound by the same branch of convert.
        getMultiTypeDelegate()?.addItemType(2,R.layout.item_japanese_voice)
    }

    @SuppressLint("Recycle", "SetTextI18n", "ObjectAnimatorBinding")
    override fun convert(holder: BaseViewHolder, item: SyllableBean) {
        when(item.itemType){
            0->{
                holder.setText(R.id.tv_title,item.titleName)
                val tvGender = holder.getView<RTextView>(R.id.tv_gender)
                tvGender.setVisible(item.needVoiceSex)
                if(item.needVoiceSex){
                    // Selected is on for voiceMode 1 and 2 and off for 0.
                    tvGender.setSelected(voiceMode != 0)
                    tvGender.setText(when(voiceMode){
                        0->"男声朗读"
                        1->"女声朗读"
                        else->"男女声连读"
                    })
                    // Only mode 0 uses the male icon; modes 1 and 2 both use the female one.
                    val drawableRes = if(voiceMode == 0){ R.drawable.ic_male_on2 }else{ R.drawable.ic_female_on2 }
                    // A missing drawable falls back to an empty ColorDrawable. The same drawable
                    // is set for both states, so the icon does not change with selection.
                    val drawable = ContextCompat.getDrawable(MyApplication.getAppContext(), drawableRes)?:ColorDrawable()
                    tvGender.selectedDrawable = drawable
                    tvGender.normalDrawable = drawable
                    tvGender.refresh()
                }
            }
            else->{
                // faceShow 0 fills the text block. Any other value shows the cone background and
                // makes the text area invisible while it still takes space.
                if(item.faceShow == 0) {
                    holder.getView<View>(R.id.vs_txt).visibility = View.VISIBLE
                    holder.setText(R.id.tvOriginal,item.kotete)
                    // KATAKANA puts katakana in tvRomanized and hides tvKatakana. HIRAGANA puts
                    // hiragana there and also hides tvKatakana. ALL shows hiragana in tvRomanized
                    // and katakana in tvKatakana.
                    when (kanaFilter) {
                        KanaFilter.KATAKANA -> {
                            holder.setText(R.id.tvRomanized,item.katakana)
                            holder.getView<View>(R.id.tvKatakana).setVisible(false)
                        }
                        else -> {
                            holder.setText(R.id.tvRomanized,item.hiragana)
                            holder.setText(R.id.tvKatakana,item.katakana)
                            holder.getView<View>(R.id.tvKatakana).setVisible(kanaFilter == KanaFilter.ALL)
                        }
                    }
                    // Each textColor change is followed by applyStyle on the same view.
                    if(voiceMode == 0){
                        holder.getView<View>(R.id.clItem).setBackgroundResource(R.drawable.bg_item_atlas_select_txt)
                        holder.getView<RTextView>(R.id.tvRomanized).textColor = ColorUtils.getColor(R.color.white_100)
                        holder.getView<RTextView>(R.id.tvRomanized).applyStyle()
                        holder.getView<RTextView>(R.id.tvKatakana).textColor = ColorUtils.getColor(R.color.white_100)
                        holder.getView<RTextView>(R.id.tvKatakana).applyStyle()
                        holder.getView<RTextView>(R.id.tvOriginal).textColor = ColorUtils.getColor(R.color.white_100)
                        holder.getView<RTextView>(R.id.tvOriginal).applyStyle()
                    }else{
                        holder.getView<View>(R.id.clItem).setBackgroundResource(R.drawable.bg_item_atlas_unselect_txt)
                        holder.getView<RTextView>(R.id.tvRomanized).textColor = ColorUtils.getColor(R.color.h_111217)
                        holder.getView<RTextView>(R.id.tvRomanized).applyStyle()
                        holder.getView<RTextView>(R.id.tvKatakana).textColor = ColorUtils.getColor(R.color.h_111217)
                        holder.getView<RTextView>(R.id.tvKatakana).applyStyle()
                        holder.getView<RTextView>(R.id.tvOriginal).textColor = ColorUtils.getColor(R.color.h_111217)
                        holder.getView<RTextView>(R.id.tvOriginal).applyStyle()
                    }
                    // getItemPosition looks the item up in the current data, so the mark follows
                    // the item's present index.
                    holder.getView<View>(R.id.clItem).isSelected = selectedPosition == getItemPosition(item)
                }else{
                    holder.getView<View>(R.id.clItem).setBackgroundResource(R.drawable.ic_shape_item_cone)
                    // Set in this branch too, so a recycled holder still reflects the current
                    // filter.
                    holder.getView<View>(R.id.tvKatakana).setVisible(kanaFilter == KanaFilter.ALL)
                    holder.getView<View>(R.id.vs_txt).visibility = View.INVISIBLE
                }
                val animaView = holder.getView<LottieAnimationView>(R.id.animaView)
                // When e() reports true, the animation view receives a() and the cell's selection
                // is cleared, overriding the mark set above. The animation view is then hidden on
                // every bind.
                if (animaView.e()) {
                    animaView.a()
                    holder.getView<View>(R.id.clItem).isSelected = false
                }
                animaView.setVisible(false)
            }
        }
    }

    /**
     * 标题项打上标记
     */
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        // Only title holders are tagged here; the other view types are left as they are.
        if(viewType == 0) viewHolder.itemView.tag = true
    }

}
