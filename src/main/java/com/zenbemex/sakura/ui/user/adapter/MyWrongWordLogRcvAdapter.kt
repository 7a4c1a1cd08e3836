/*
 * Lists wrong-word records. Each row's "word" text goes through HtmlBuilder into tv_title, and
 * "createTime" is formatted under a "做题时间" (time practised) label. A per-row select_button, shown
 * only in select mode, takes its selected state from the "isSelect" entry kept inside the row map.
 * The selectMode setter and selectAll are the two places that rewrite that entry for all rows, and
 * both finish with notifyDataSetChanged. Each holder's cl_item is stretched to the screen width
 * when the holder is created.
 */
package com.zenbemex.sakura.ui.user.adapter

import android.view.View
import app.common.DateFormatter
import app.common.ScreenUtils
import html.HtmlBuilder
import app.util.getTypedValue
import app.view2.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import java.util.HashMap
import java.util.Locale

class MyWrongWordLogRcvAdapter(
    list: MutableList<HashMap<String, Any?>>
) : BaseQuickAdapter<HashMap<String, Any?>, BaseViewHolder>(R.layout.item_layout_question_word_key_word, list) {

    private var _selectMode: Boolean = false

    var selectMode: Boolean
        get() = _selectMode
        set(value) {
            _selectMode = value
            // Turning the mode off clears every "isSelect" flag. Turning it on leaves the flags as
            // they were.
            if (_selectMode.not()){
                for (i in data){
                    i["isSelect"] = false
                }
            }
            // Every row is rebound so that the button's visibility follows the new mode.
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: HashMap<String, Any?>) {

        val selectButton = holder.getView<View>(R.id.select_button)
        selectButton.setVisible(selectMode)
        if (selectMode){
            selectButton.isSelected = getTypedValue(
                item,
                "isSelect", false,
            )
        }

        holder.setText(
            R.id.tv_title,
            HtmlBuilder().build(
                 getTypedValue(
                     item,
                    "word",""
                )
            )
        ).
        setText(
            R.id.tv_about_time,
            String.format(
                Locale.CHINESE,
                "做题时间：%s",
                DateFormatter.format(
                    getTypedValue(
                        item, "createTime", 0L
                    ), "yyyy.MM.dd HH:mm"
                )
            )
        )

    }


    override fun onItemViewHolderCreated(holder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(holder, viewType)

        // 获取视图并设置宽度
        val itemLayout: View? = holder.getView<View>(R.id.cl_item)
        val screenWidth = ScreenUtils.screenWidth()
        if (itemLayout != null) {
            val layoutParams = itemLayout.layoutParams
            if (layoutParams != null) {
                layoutParams.width = screenWidth
                itemLayout.layoutParams = layoutParams
            }
        }

    }

    /**
     * This only writes flags and does not enable selectMode. Flags set with the mode off stay
     * invisible until the mode is switched on, and they are not cleared by that switch.
     */
    fun selectAll(isSelect: Boolean){
        for (i in data){
            i["isSelect"] = isSelect
        }
        notifyDataSetChanged()
    }

}
